/*
 * Loads and updates the player's skill. Every successful response, whether from load or update, is
 * parsed as a Skill and stored in World after the normal BaseBackendCall handling.
 */
package info.lanralor.gdx.core.control;

import info.lanralor.common.entities.Skill;
import info.lanralor.gdx.core.base.BaseBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.WorldLog;

public final class SkillBackendCall extends BaseBackendCall {

    protected SkillBackendCall(final String command, final ResponseListener listener) {
        super(command, listener);
    }

    public static void load(final ResponseListener listener, final String logMessage) {
        WorldLog.add(World.getNetwork().get(new SkillBackendCall("/skill/load", listener), "/skill/load"), logMessage);
    }

    public static void update(final ResponseListener listener, final String logMessage, final Skill skill) {
        // The Skill object itself is the only argument.
        WorldLog.add(World.getNetwork().get(new SkillBackendCall("/skill/update", listener), "/skill/update", skill), logMessage);
    }

    @Override
    public void jsonResponse(String backendCall, String logMessage, String jsonData) {
        // The caller's listener runs before World's skill changes, so it still sees the previous
        // value.
        super.jsonResponse(backendCall, logMessage, jsonData);
        // Responses are parsed without checking backendCall, so load and update replies are
        // treated the same way.
        Skill skill = World.getJsonUtils().objectFromJson(Skill.class, jsonData);

        // A response that does not parse to a Skill leaves World's current skill as it was.
        if (skill == null) {
            return;
        }
        World.setSkill(skill);
    }

}
