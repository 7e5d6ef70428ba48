/*
 * Response bean listing users found by a chat search under detail.users. Each User turns its vCard
 * string into a Card on demand.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.client.iqprovider.Card;

import java.util.List;

/**
 * 聊天用户搜索结果bean
 */
public class ChatUserSearchBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<User> users;
    }

    public static class User {
        public String userName;
        public String vCard;
        private Card card;
        /**
         * Parses vCard once and then sets it to "", so later calls return the cached Card. If
         * vCard was already "" and no card exists, the result is null.
         */
        public Card getCard() {
            if (card != null) {
                return card;
            } else {
                if (!"".equals(vCard)) {
                    card = Card.create(vCard);
                    vCard = "";
                }
                return card;
            }
        }
    }
}
