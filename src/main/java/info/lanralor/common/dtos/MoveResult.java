/*
 * Serializable outcome of a unit move: a result string, the unit, and one optional detail object
 * for each kind of event (attack, hut, occupy, steal or trade route). The fields are plain
 * references with no copying. Nothing here enforces that only one detail object is set. Conversion
 * to and from JSON goes through JsonUtils, and equality compares the JSON forms.
 */
package info.lanralor.common.dtos;

import info.lanralor.common.dtos.moveresult.AttackResult;
import info.lanralor.common.dtos.moveresult.HutResult;
import info.lanralor.common.dtos.moveresult.OccupyResult;
import info.lanralor.common.dtos.moveresult.StealResult;
import info.lanralor.common.dtos.moveresult.TradeRouteResult;
import info.lanralor.common.entities.Unit;
import info.lanralor.common.utils.JsonUtils;
import info.lanralor.common.utils.NullSafe;

import java.io.Serializable;

public class MoveResult implements Serializable {
    private AttackResult attackResult;
    private HutResult hutResult;
    private OccupyResult occupyResult;
    /**
     * Free-form text; this class enforces no set of allowed values.
     */
    private String result;
    private StealResult stealResult;
    private TradeRouteResult tradeRouteResult;
    private Unit unit;

    public final AttackResult getAttackResult() {
        return attackResult;
    }

    public final void setAttackResult(final AttackResult attackResult) {
        this.attackResult = attackResult;
    }

    public final HutResult getHutResult() {
        return hutResult;
    }

    public final void setHutResult(final HutResult hutResult) {
        this.hutResult = hutResult;
    }

    public final OccupyResult getOccupyResult() {
        return occupyResult;
    }

    public final void setOccupyResult(final OccupyResult occupyResult) {
        this.occupyResult = occupyResult;
    }

    public final String getResult() {
        return result;
    }

    public final void setResult(final String result) {
        this.result = result;
    }

    public final StealResult getStealResult() {
        return stealResult;
    }

    public final void setStealResult(final StealResult stealResult) {
        this.stealResult = stealResult;
    }

    public final TradeRouteResult getTradeRouteResult() {
        return tradeRouteResult;
    }

    public final void setTradeRouteResult(final TradeRouteResult tradeRouteResult) {
        this.tradeRouteResult = tradeRouteResult;
    }

    public final Unit getUnit() {
        return unit;
    }

    public final void setUnit(final Unit unit) {
        this.unit = unit;
    }

    /**
     * Equality is decided on the serialized JSON, so nested detail objects count only as far as
     * JsonUtils writes them out.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        } else if (obj instanceof MoveResult) {
            MoveResult that = (MoveResult) obj;
            if (toString().equals(that.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Seven fields are folded in declaration order as hash = 7 * hash + field hash from a seed
        // of 5. If only result hashes to a nonzero h and the other six hash to 0, the value is 5 *
        // 7^7 + h * 7^3 = 4117715 + 343h, with Java int wraparound on overflow.
        int hash = 5;
        hash = 7 * hash + NullSafe.hashCode(attackResult);
        hash = 7 * hash + NullSafe.hashCode(hutResult);
        hash = 7 * hash + NullSafe.hashCode(occupyResult);
        hash = 7 * hash + NullSafe.hashCode(result);
        hash = 7 * hash + NullSafe.hashCode(stealResult);
        hash = 7 * hash + NullSafe.hashCode(tradeRouteResult);
        hash = 7 * hash + NullSafe.hashCode(unit);
        return hash;
    }

    /**
     * Returns whatever JsonUtils.fromJson yields for the text, including how it handles malformed
     * input.
     */
    public static MoveResult fromString(final String json) {
        return JsonUtils.fromJson(MoveResult.class, json);
    }

    @Override
    public final String toString() {
        return JsonUtils.toJson(this);
    }
}
