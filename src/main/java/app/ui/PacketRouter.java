/*
 * Passes control events from the message dispatcher to the panels: service additions and removals
 * go to the services panel, and DNS answers go to the DNS panel. It reaches both panels through
 * MainFrame's static fields, so the frame argument is not kept.
 */
package app.ui;

import belritor.ControlListener;
import belritor.ServiceInfo;

/**
 * Forwards packets received from serial port to the designated UI component.
 */
final class PacketRouter implements ControlListener
{

  PacketRouter(MainFrame mainFrame)
  {
  }

  @Override
  public final void onServiceAdded(ServiceInfo info)
  {
    MainFrame.servicesPanel.addService(info);
  }

  @Override
  public final void onServiceRemoved(int serviceId)
  {
    MainFrame.servicesPanel.removeService(serviceId);
  }

  @Override
  public final void onDnsUpdate(String addresses)
  {
    MainFrame.dnsPanel.showAddresses(addresses);
  }
}
