/*
 * Holds a status string and a list of ParsePojo entries, with no Gson annotations, so
 * reflection-based serializers use the field names status and phase. The accessors for phase are
 * named getParses and setParses, and toString labels that value parses.
 */
package com.lorvavik.Bean;

import java.io.Serializable;
import java.util.List;

public class HandingPojo implements Serializable {
    /**
     * status
     */
    private String status;
    /**
     * parses
     */
    private List<ParsePojo> phase;

    @Override
    public String toString() {
        return "HandingPojo{" +
                "status='" + status + '\'' +
                ", parses=" + phase +
                '}';
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<ParsePojo> getParses() {
        return phase;
    }

    public void setParses(List<ParsePojo> phase) {
        this.phase = phase;
    }
}
