/*
 * Holds eight reference tables addressed by a type number from 0 to 7 and forwards every call to
 * the selected table. With enabled false, tables 1, 2, 3, 5, 6 and 7 become the shared
 * NullReferenceTable, so their lookups never find a reference and their stores are dropped. Tables
 * 0 and 4 always keep entries. Amf3Encoder uses type 5 for complex values, 6 for strings and 7 for
 * class traits.
 */
package com.quanoria.uv.amf.support;

import com.quanoria.uv.amf.AmfEncoder;

public final class DefaultReferenceTables implements AmfEncoder {

	/**
	 * One shared instance is enough because the null table keeps no state.
	 */
	private static final ReferenceTable NULL_TABLE = new NullReferenceTable();

	private ReferenceTable[] tables = null;

	public DefaultReferenceTables() {
		this(true);
	}

	public DefaultReferenceTables(final boolean enabled) {
		tables = new ReferenceTable[8];
		tables[0] = new ListReferenceTable();
		tables[1] = enabled ? new ListReferenceTable() : NULL_TABLE;
		tables[2] = enabled ? new ListReferenceTable() : NULL_TABLE;
		tables[3] = enabled ? new ListReferenceTable() : NULL_TABLE;
		tables[4] = new ListReferenceTable();
		tables[5] = enabled ? new ListReferenceTable() : NULL_TABLE;
		tables[6] = enabled ? new HashReferenceTable() : NULL_TABLE;
		tables[7] = enabled ? new ClassObjectReferenceTable() : NULL_TABLE;
	}

	/**
	 * A type outside 0 to 7 throws ArrayIndexOutOfBoundsException.
	 */
	public final int store(final int type, final int index, final Object o) {
		return this.tables[type].store(index, o);
	}

	public final int indexOf(final int type, final Object o) {
		return this.tables[type].indexOf(o);
	}

	public final Object get(final int type, final int index) {
		return this.tables[type].get(index);
	}

	public final void clear() {
		for (final ReferenceTable table : this.tables)
			table.clear();
	}

	public final void clearTable(final int type) {
		this.tables[type].clear();
	}

	public final int add(final int type, final Object o) {
		return this.tables[type].add(o);
	}
}
