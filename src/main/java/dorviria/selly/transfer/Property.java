/*
 * Describes one remote call item: a reference to a remote object, an optional target application,
 * a parameter, and either a value or the Class the value is expected to have. The Object-valued
 * constructors set the value directly. The Class-valued constructors leave it null until setValue
 * fills it in. toString renders the fields as indented lines and expands a Property[] parameter or
 * value element by element.
 */
package dorviria.selly.transfer;

import java.io.Serializable;

public final class Property implements Serializable, Cloneable {

	static final long serialVersionUID = -888396789299615496L;

	private Object param,value;

	private String remoteObjectReference,targetApp;

	private Class valueType;

	private int[] requestRange,responseRange;

	private void initialize() {
		requestRange = null;
		responseRange = null;
		targetApp = null;
	}

	public Property () {
		initialize();
	}

	public Property(String remoteObjectReference,Object p,Object v) {
		// Delegates with a null target application.
		this(null,remoteObjectReference,p,v);
	}

	public Property(String remoteObjectReference,Class valueType,Object p) {
		this(null,remoteObjectReference,valueType,p);
	}

	public Property(String targetApp,String remoteObjectReference,Object p,Object v) {
		// this() runs initialize first, so the targetApp assignment below overrides the null it
		// sets.
		this();
		this.targetApp=targetApp;
		this.remoteObjectReference=remoteObjectReference;
		param=p;
		value=v;
	}

	public Property(String targetApp,String remoteObjectReference,Class valueType,Object p) {
		this();
		this.targetApp=targetApp;
		this.remoteObjectReference=remoteObjectReference;
		// Value stays null here; valueType records what setValue is expected to supply.
		this.valueType=valueType;
		param=p;
	}

	public final Object getParam() {
		return param;
	}

	public final String getRemoteObjectReference() {
		return remoteObjectReference;
	}

	public final Object getValue() {
		return value;
	}

	public final Class getValueType() {
		return valueType;
	}

	public final void setValue(Object v) {
		// Replaces only the value; valueType and param are unchanged.
		value=v;
	}

	public final String toString() {
		StringBuffer result = new StringBuffer();
		if (remoteObjectReference!=null) result.append("\u00a0\u00a0\u00a0\u00a0ro: "+remoteObjectReference+"\n");
		if (param!=null) {
			result.append("\u00a0\u00a0\u00a0\u00a0p: "+param+"\n");
			// Each element is appended after a "+" using its own toString, so nested Property
			// arrays expand recursively.
			if (param instanceof Property[]) {
				for (int i=0; i<((Property[])param).length; i++)
				result.append("+"+((Property[])param)[i]);
			}
		}
		if (value!=null) {
			result.append("\u00a0\u00a0\u00a0\u00a0v: "+value+"\n");
			if (value instanceof Property[]) {
				for (int i=0; i<((Property[])value).length; i++)
				result.append("+"+((Property[])value)[i]);
			}
		}
		result.append("----\n");
		return result.toString();
	}

}
