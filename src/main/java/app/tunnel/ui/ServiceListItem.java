/*
 * Reads name, ports, destination host and type from the held value by casting it to ServiceInfo;
 * any other value type makes each getter throw ClassCastException.
 */
package app.tunnel.ui;

import belritor.ServiceInfo;

public final class ServiceListItem extends ServiceItemBase {

	@Override
	public final String getName () {
		return ((ServiceInfo) getItem()).getName();
	}
	
	@Override
	public final int getSourcePort () {
		return ((ServiceInfo) getItem()).getSPort();
	}
	
	@Override
	public final int getDestinationPort () {
		return ((ServiceInfo) getItem()).getDPort();
	}
	
	@Override
	public final String getDestinationHost () {
		return ((ServiceInfo) getItem()).getDIp();
	}
	
	@Override
	public final byte getConnectionType () {
		return ((ServiceInfo) getItem()).getServiceType();
	}
	
}
