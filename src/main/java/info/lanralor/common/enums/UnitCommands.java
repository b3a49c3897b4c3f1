/*
 * Unit orders, each flagged by whether it is a step in one direction.
 */
package info.lanralor.common.enums;

/**
 * The eight MOVE_ entries are true and the other eleven false. isMove is hand-written because
 * Lombok would name a boxed Boolean getter getMove.
 */
public enum UnitCommands {
    ACTIVATE(false),
    AUTOMATE(false),
    CANCEL(false),
    DISBAND(false),
    FARMLAND(false),
    FORTIFY(false),
    IRRIGATE(false),
    MINE(false),
    MOVE_NORTH(true),
    MOVE_NORTH_EAST(true),
    MOVE_EAST(true),
    MOVE_SOUTH_EAST(true),
    MOVE_SOUTH(true),
    MOVE_SOUTH_WEST(true),
    MOVE_WEST(true),
    MOVE_NORTH_WEST(true),
    RAILROAD(false),
    ROAD(false),
    SENTRY(false);

    private final Boolean move;

    UnitCommands(Boolean move) {
        this.move = move;
    }

    public Boolean isMove() {
        return move;
    }
}
