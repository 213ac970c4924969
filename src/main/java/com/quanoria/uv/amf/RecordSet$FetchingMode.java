package com.quanoria.uv.amf;

/**
 * Fetching mode.
 */
public final class RecordSet$FetchingMode {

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

    private RecordSet$FetchingMode() {
    }
    
}
