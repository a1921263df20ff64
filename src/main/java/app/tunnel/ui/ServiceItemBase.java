/*
 * Holds one list value of any type and exposes service fields over it; these base getters ignore
 * the value and return empty strings or zero.
 */
package app.tunnel.ui;

public class ServiceItemBase {
	
	private Object item;
	
	public final Object getItem () {
		return item;
	}
	
	public final void setItem (Object item) {
		this.item = item;
	}
	
	public String getName () {
		return "";
	}
	
	public int getSourcePort () {
		return 0;
	}
	
	public int getDestinationPort () {
		return 0;
	}
	
	public String getDestinationHost () {
		return "";
	}
	
	public byte getConnectionType () {
		return 0;
	}
			        	
}
