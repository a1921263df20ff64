/*
 * Callbacks the message dispatcher makes for control packets that add or remove a service or
 * report a DNS value.
 */
package belritor;

public interface ControlListener {
    void onServiceAdded(ServiceInfo info);

    void onServiceRemoved(int serviceId);

    void onDnsUpdate(String dns);
}
