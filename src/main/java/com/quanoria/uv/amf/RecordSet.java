/*
 * Holds record-set metadata and row data as typed fields and converts them to and from a
 * property-map form. toObject nests the fields in a serverInfo map, and toClassObject wraps that
 * map in a ClassObject named CLASS_NAME. toRecordSet reads the same keys back into an existing
 * instance through its setters. The string constants are the property names shared by both
 * directions, and FetchingMode holds the names of the fetching modes.
 */
package com.quanoria.uv.amf;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Record set.
 */
public final class RecordSet implements Serializable
{
    /**
     * RecordSet class name.
     */
    public static final String CLASS_NAME = "RecordSet";
    /**
     * "cursor" property name.
     */
    public static final String CURSOR = "cursor";
    /**
     * "initialData" property name.
     */
    public static final String INITIAL_DATA = "initialData";
    /**
     * "id" property name.
     */
    public static final String ID = "id";
    /**
     * "rows" property name.
     */
    public static final String ROWS = "rows";
    /**
     * "version" property name.
     */
    public static final String VERSION = "version";
    /**
     * "serviceName" property name.
     */
    public static final String SERVICE_NAME = "serviceName";
    /**
     * "serverInfo" property name.
     */
    public static final String SERVER_INFO = "serverInfo";
    /**
     * "totalCount" property name.
     */
    public static final String TOTAL_COUNT = "totalCount";
    /**
     * "columnNames" property name.
     */
    public static final String COLUMN_NAMES = "columnNames";

    private static final long serialVersionUID = 1L;

    /**
     * All fields start as null or zero, and the setters store the values as given, without copying
     * or checking the lists.
     */
    private String serviceName = null;
    private Object id = null;
    private int version = 0;
    private List<String> columns = null;
    private int totalCount = 0;
    private int cursor = 0;
    private List<List<Object>> data = null;

    // Public static methods

    /**
     * Converts specified record set to <code>ClassObject</code> instance.
     *
     * @param recordSet record set
     * @return class object instance
     */
    public static ClassObject toClassObject(final RecordSet recordSet) {
        // The ClassObject constructor copies the map, so the class object ends up with a single
        // serverInfo property.
        return new ClassObject(CLASS_NAME, toObject(recordSet));
    }

    /**
     * Converts specified record set to <code>Object</code> instance.
     *
     * @param recordSet record set
     * @return object instance
     */
    public static Map<String, Object> toObject(final RecordSet recordSet) {
        // serverInfo is a HashMap, so its key order is not fixed. The int fields are boxed to
        // Integer here, which is the type toRecordSet casts them back to.
        final Map<String, Object> serverInfo = new HashMap<String, Object>();
        serverInfo.put(SERVICE_NAME, recordSet.getServiceName());
        serverInfo.put(ID, recordSet.getId());
        serverInfo.put(VERSION, recordSet.getVersion());
        serverInfo.put(COLUMN_NAMES, recordSet.getColumns());
        serverInfo.put(TOTAL_COUNT, recordSet.getTotalCount());
        serverInfo.put(CURSOR, recordSet.getCursor());
        serverInfo.put(INITIAL_DATA, recordSet.getData());

        // Only serverInfo sits at the top level; every other field is nested inside it.
        final Map<String, Object> properties = new HashMap<String, Object>();
        properties.put(SERVER_INFO, serverInfo);

        return properties;
    }

    /**
     * Converts specified <code>Object</code> to <code>RecordSet</code>
     * instance.
     *
     * @param recordSet <code>RecordSet</code>
     * @param properties properties
     * @return record set instance
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static RecordSet toRecordSet(final RecordSet recordSet,
                                        final Map<String, Object> properties) {
        // If serverInfo is absent or not a Map, recordSet is returned unchanged.
        final Object serverInfo = properties.get(SERVER_INFO);
        if ((serverInfo != null) && ( serverInfo instanceof Map)) {
            final Map map = (Map) serverInfo;

            // A serviceName stored as anything other than a String throws ClassCastException.
            recordSet.setServiceName((String) map.get(SERVICE_NAME));
            recordSet.setId(map.get(ID));
            // version, totalCount and cursor must be present as Integer. A missing entry throws
            // NullPointerException on unboxing, and a Long or Double throws ClassCastException.
            // AMF-0 numbers decode to Integer only when they are whole and strictly inside int
            // range: 5.0 gives Integer 5 and works, while 5.5 gives Double and fails.
            recordSet.setVersion(((Integer) map.get(VERSION)).intValue());
            // These casts are unchecked, so wrong element types are not caught here and surface
            // only when the lists are used.
            recordSet.setColumns((List<String>) map.get(COLUMN_NAMES));
            recordSet.setTotalCount(((Integer) map.get(TOTAL_COUNT)).intValue());
            recordSet.setCursor(((Integer) map.get(CURSOR)).intValue());
            recordSet.setData((List<List<Object>>) map.get(INITIAL_DATA));
        }
        // The same instance that was passed in is returned.
        return recordSet;
    }

    // Public methods

    public final List<String> getColumns() {
        // The getters return the stored lists themselves, so changes made through them affect this
        // record set.
        return this.columns;
    }

    public final int getCursor() {
        return this.cursor;
    }

    public final List<List<Object>> getData() {
        return this.data;
    }

    public final Object getId() {
        return this.id;
    }

    public final String getServiceName() {
        return this.serviceName;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setColumns(final List<String> columns) {
        this.columns = columns;
    }

    public final void setCursor(final int cursor) {
        this.cursor = cursor;
    }

    public final void setData(final List<List<Object>> data) {
        this.data = data;
    }

    public final void setId(final Object id) {
        this.id = id;
    }

    public final void setServiceName(final String serviceName) {
        this.serviceName = serviceName;
    }

    public final void setTotalCount(final int totalCount) {
        this.totalCount = totalCount;
    }

    public final void setVersion(final int version) {
        this.version = version;
    }

    /**
     * Fetching mode.
     */
    public static final class FetchingMode {

        /**
         * This mode allows the user to fetch pages of records on demand.
         */
        public static final String PAGE = "page";
        /**
         * This mode forces fetching all data from the server, and does not use
         * paging.
         */
        public static final String ALL = "fetchall";
        /**
         * This mode allows the recordset to fetch on demand, one Item at a time.
         */
        public static final String ON_DEMAND = "ondemand";

        /**
         * FetchingMode only holds constants and is never instantiated.
         */
        private FetchingMode() {
        }

    }

}
