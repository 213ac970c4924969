/*
 * Wraps another IObjectCreator and handles RecordSet itself. RecordSet instances become
 * ClassObjects through RecordSet.toClassObject, and a ClassObject whose class name is exactly
 * "RecordSet" is rebuilt into a new RecordSet from its property values. Every other conversion,
 * and both Externalizable methods, go to the delegate unchanged.
 */
package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.ClassObject;
import com.quanoria.uv.amf.IObjectCreator;
import com.quanoria.uv.amf.RecordSet;

import java.io.Externalizable;

public final class RecordSetObjectCreator implements IObjectCreator {

	private final IObjectCreator delegate;

	public RecordSetObjectCreator(final IObjectCreator delegate) {
		this.delegate = delegate;
	}

	public final String getClassName(final Externalizable externalizable) {
		return this.delegate.getClassName(externalizable);
	}

	public final Externalizable getExternalizable(final String className) {
		return this.delegate.getExternalizable(className);
	}

	public final ClassObject toClassObject(final Object object) {
		return (object instanceof RecordSet) ? RecordSet.toClassObject((RecordSet) object) : this.delegate.toClassObject(object);
	}

	public final Object toObject(final ClassObject object) {
		return "RecordSet".equals(object.className) ? RecordSet.toRecordSet(new RecordSet(), object.propertyValues) : this.delegate.toObject(object);
	}
}
