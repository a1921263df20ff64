/*
 * Keeps the handlers for active services and finds them by service id with a linear search.
 * register builds a handler from the service type: 1 gives a LocalServer that is started at once,
 * 2 gives a RemoteTunnel, and other types are ignored. Lookups cast each entry to ServiceHandler,
 * so both must implement it.
 */
package belritor;

import belritor.client.RemoteTunnel;
import belritor.server.LocalServer;

import java.util.Iterator;
import java.util.Vector;

public final class ServiceRegistry {
    private Vector handlers;

    public ServiceRegistry() {
        handlers = new Vector();
    }

    public final void register(ServiceInfo info) {
        switch (info.getServiceType()) {
        case 1:
            LocalServer localServer = new LocalServer(info);
            handlers.addElement(localServer);
            localServer.start();
            break;

        case 2:
            RemoteTunnel remoteTunnel = new RemoteTunnel(info);
            handlers.addElement(remoteTunnel);
            break;
        }
    }

    /**
     * Only the first handler with a matching id is closed and removed; an unknown id does nothing.
     */
    public final void unregister(int serviceId) {
        // search service id
        for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
            ServiceHandler serviceHandler = (ServiceHandler) iterator.next();
            if (serviceHandler.getServiceId() == serviceId) {
                serviceHandler.close();
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Only the first matching handler gets the packet; packets whose service id matches no handler
     * are dropped.
     */
    public final void dispatch(Packet packet) {
        // search service id
        for (Iterator iterator = handlers.iterator(); iterator.hasNext(); ) {
            ServiceHandler serviceHandler = (ServiceHandler) iterator.next();
            if (serviceHandler.getServiceId() == packet.getHeader().getServiceId()) {
                serviceHandler.handle(packet);
                break;
            }
        }
    }
}
