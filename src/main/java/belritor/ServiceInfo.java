/*
 * Describes one service, with a name, id, type, two ports and a dIp string, and converts it to and
 * from text made of semicolon-separated key=value pairs; toString writes that form and parse reads
 * it back.
 */
package belritor;

public final class ServiceInfo {
    private String name;
    private int serviceId;
    private byte serviceType;
    private int sPort;
    private int dPort;
    private String dIp;

    public ServiceInfo(String name, byte serviceType, int sPort, int dPort, String dIp) {

        // The separators are replaced in the name so toString output can be split again by parse;
        // other fields are stored unchanged, and this constructor leaves serviceId at 0.
        this.name = name.replace('=', '_').replace(';', '_');
        this.serviceType = serviceType;
        this.sPort = sPort;
        this.dPort = dPort;
        this.dIp = dIp;
    }

    private ServiceInfo(String name, int serviceId, byte serviceType, int sPort, int dPort,
                        String dIp) {
        this(name, serviceType, sPort, dPort, dIp);
        this.serviceId = serviceId;
    }

    public final String getName() {
        return name;
    }

    public final int getServiceId() {
        return serviceId;
    }

    public final byte getServiceType() {
        return serviceType;
    }

    public final int getSPort() {
        return sPort;
    }

    public final int getDPort() {
        return dPort;
    }

    public final String getDIp() {
        return dIp;
    }

    public static ServiceInfo parse(String info) {

        String name = "";
        int serviceId = -1;
        byte serviceType = 0;
        int sPortInt = 0;
        int dPortInt = 0;
        String dIp = "";
        // Items without exactly one '=' and unknown keys are skipped, and missing keys keep the
        // defaults above, so "name=web;serviceType=1" yields id -1, type 1, both ports 0 and an
        // empty dIp. A non-numeric value for a number key throws NumberFormatException to the
        // caller.
        for (String item: info.split(";")) {
            String[] kv = item.split("=");
            if (kv.length == 2) {
                String k = kv[0];
                String v = kv[1];
                if (k.equals("name")) {
                    name = v;
                } else if (k.equals("serviceId")) {
                    serviceId = Integer.parseInt(v);
                } else if (k.equals("serviceType")) {
                    serviceType = Byte.parseByte(v);
                } else if (k.equals("sPort")) {
                    sPortInt = Integer.parseInt(v);
                } else if (k.equals("dPort")) {
                    dPortInt = Integer.parseInt(v);
                } else if (k.equals("dIP")) {
                    dIp = v;
                }
            }
        }
        ServiceInfo o =
            new ServiceInfo(name, serviceId, serviceType, sPortInt, dPortInt, dIp);
        System.out.println(o.toString());
        return o;

    }

    public final String toString() {
        String result = "";
        result += "name=" + name + ";";
        result += "serviceId=" + serviceId + ";";
        result += "serviceType=" + serviceType + ";";
        result += "sPort=" + sPort + ";";
        result += "dPort=" + dPort + ";";
        result += "dIP=" + dIp + ";";
        return result;
    }
}
