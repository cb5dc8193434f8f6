/*
 * Gson-filled reply of ApiClient.getGiftList: the JSON keys a and c, where c.lists carries one
 * ListsBean per gift. Gson maps fields by name, so the snake_case names must match the JSON keys
 * exactly. Only code and status have setters, so a listed gift can be updated in place without
 * fetching the list again.
 */
package com.valnonor.sdk.domain;

import java.util.List;

public class GiftResult {
    private int a;
    private CBean c;

    public int getA() { return a; }
    public CBean getC() { return c; }

    public static class CBean {
        /**
         * Gson leaves this null when the reply has no lists key, and c is null when c is absent;
         * missing int fields stay 0.
         */
        private List<ListsBean> lists;

        public List<ListsBean> getLists() { return lists; }

        public static class ListsBean {
            private String giftid, name, excerpt, code, status;
            private int card_num, remain_num, is_vip, is_tx;

            public String getGiftid() { return giftid; }
            public String getName() { return name; }
            public String getExcerpt() { return excerpt; }
            public String getCode() { return code; }
            public void setCode(String code) { this.code = code; }
            public String getStatus() { return status; }
            public void setStatus(String status) { this.status = status; }
            public int getCard_num() { return card_num; }
            public int getRemain_num() { return remain_num; }
            public int getIs_vip() { return is_vip; }
            public int getIs_tx() { return is_tx; }
        }
    }
}
