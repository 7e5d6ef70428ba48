/*
 * Response bean holding one user whose vCard string is parsed into a Card only when getCard is
 * first called.
 */
package com.tordalia.app.bean;

import com.tordalia.app.net.OFBaseBean;
import com.tordalia.client.iqprovider.Card;

/**
 * 附近的所有用户
 */
public class ChatMapUserNearbyBean extends OFBaseBean {
    public User detail;

    public static class User {
        public String userName;
        public String vCard;
        private Card card;
        /**
         * Parses vCard once and then sets it to "", so later calls return the cached Card. If
         * vCard was already "" and no card was built, the result is null.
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
