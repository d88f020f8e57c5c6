package x.y;

/** Why a finding raised a player's score; the label is what alerts and status lines show. */
enum Reason {
    HIDDEN_ORE("Скрытая руда"),
    DEEP_TRACE("Прямой путь к руде"),
    TURN_LOCK("Наведение туннеля"),
    VEIN_CHAIN("Цепочка жил"),
    ORE_PULSE("Частота руды"),
    RARE_STREAK("Серия редкой руды"),
    PREVENTED_BREAK("Отменённая добыча");

    private final String displayName;

    Reason(String displayName) {
        this.displayName = displayName;
    }

    String displayName() {
        return displayName;
    }
}
