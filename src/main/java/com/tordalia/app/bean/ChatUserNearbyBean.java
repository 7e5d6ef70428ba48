/*
 * Response bean listing nearby users under detail.users. Each user carries a distance string, a
 * name and a vCard string that its User parses lazily into a Card.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.client.iqprovider.Card;

import java.util.List;

public class ChatUserNearbyBean extends OFBaseBean {
    public Detail detail;

    public static class Detail {
        public List<User> users;
    }

    public static class User {
        public String distance;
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
