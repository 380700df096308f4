/*
 * Stand-in for ksoap2-android's org.ksoap2.serialization.PropertyInfo (ksoap2-android is not served
 * on the registry). One parameter of a request: name, value and its type (String.class or int).
 */
package org.ksoap2.serialization;

public class PropertyInfo {

	private String name;
	private Object value;
	/**
	 * This stays null until setType, unlike ksoap2, whose type starts as
	 * PropertyInfo.OBJECT_CLASS.
	 */
	private Object type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public Object getType() {
		return type;
	}

	public void setType(Object type) {
		this.type = type;
	}
}
