package com.lorretra.xysdk.bean;

/**
 * Level-up notice answered by PayApi.getLevelUp; no level-up means no levelup.
 */
public class LevelUpBaseBean {
    /**
     * Null means no level-up since the last ask; check before calling getLevel.
     */
    private Info levelup;

    public Info getLevelup() {
        return levelup;
    }

    /**
     * The VIP level reached.
     */
    public static class Info {
        private String level;

        public String getLevel() {
            return level;
        }
    }
}
