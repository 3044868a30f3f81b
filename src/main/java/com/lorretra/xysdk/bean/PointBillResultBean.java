package com.lorretra.xysdk.bean;

import java.util.List;

/**
 * A page of the points bill.
 */
public class PointBillResultBean {
    /**
     * Null when the page has no records field.
     */
    private List<Record> records;

    public List<Record> getRecords() {
        return records;
    }

    /**
     * One points change; changepoints is signed text such as "+10" or "-5".
     */
    public static class Record {
        private String eventtype;
        private String createtime;
        /**
         * Text with its sign, so "+10"; Integer.parseInt accepts both the plus and the minus.
         */
        private String changepoints;

        public String getEventtype() {
            return eventtype;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getChangepoints() {
            return changepoints;
        }

        public void setChangepoints(String changepoints) {
            this.changepoints = changepoints;
        }
    }
}
