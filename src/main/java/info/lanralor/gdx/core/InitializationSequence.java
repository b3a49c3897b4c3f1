/*
 * Drives the client's startup against the server as a state machine that Main.render calls once
 * per frame until it reports FINISHED. From START it looks up the account. An account with an id
 * goes straight to loading; otherwise the account is validated and the player-name bar is opened
 * to create a player. Each step that sends a request or opens a bar first sets WAITING, so
 * repeated frames do nothing until a callback or initializePlayer sets the next stage. Any error
 * response that is handled here sets FAILED and opens the FailureBar with the message, and restart
 * clears the account and starts over.
 */
package info.lanralor.gdx.core;

import com.badlogic.gdx.Gdx;

import info.lanralor.common.dtos.TechnologyName;
import info.lanralor.common.entities.Account;
import info.lanralor.common.entities.Parameter;
import info.lanralor.common.entities.Purchase;
import info.lanralor.common.entities.Wonder;
import info.lanralor.common.enums.Technologies;
import info.lanralor.gdx.core.control.AccountBackendCall;
import info.lanralor.gdx.core.control.CityBackendCall;
import info.lanralor.gdx.core.control.ContactStateBackendCall;
import info.lanralor.gdx.core.control.ParameterBackendCall;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.control.SkillBackendCall;
import info.lanralor.gdx.core.control.TechnologyBackendCall;
import info.lanralor.gdx.core.control.WonderBackendCall;
import info.lanralor.gdx.core.interfaces.ResponseListener;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.utils.WorldLog;
import info.lanralor.gdx.core.view.topbar.FailureBar;
import info.lanralor.gdx.core.view.topbar.PlayerNameBar;

import java.util.List;

/**
 * Look out for the account and the player, and load the initial data.
 */
public final class InitializationSequence {
    /**
     * Control the stage of initialization.
     */
    enum Stage {
        /**
         * Initial stage, and the one restart sets again; the next run call starts the account
         * lookup from here.
         */
        START,
        /**
         * Set before each request or before the name bar opens, so that the frames in between
         * return early; only a callback, initializePlayer or restart changes it.
         */
        WAITING,
        /**
         * Set when the loading requests are sent, before any of them has answered.
         */
        FINISHED,
        /**
         * Final until restart: run returns at once, and Main.render keeps calling it because
         * isFinished stays false.
         */
        FAILED,
        /**
         * Validate account.
         */
        VALIDATE_ACCOUNT,
        /**
         * Create the player at server.
         */
        CREATE_PLAYER,
        /**
         * Load initial data from server.
         */
        INITIALIZE_PLAYER
    }

    /**
     * Keep id of the selected player until the initialization has been finished.
     */
    private static String playerId;

    /**
     * Keep track of the initialization stages.
     */
    private static Stage stage = Stage.START;

    /**
     * Hidden constructor of the static utility class.
     */
    private InitializationSequence() {
    }

    /**
     * Continue with loading the initial player data.
     */
    public static final void initializePlayer() {
        // The CREATE_PLAYER step leaves the stage at WAITING with the name bar open. Since stage
        // is private, only this method or restart moves it on, and the next run call then sends
        // the loading requests.
        stage = Stage.INITIALIZE_PLAYER;
    }

    /**
     * Check if initialization step is marked as finished.
     *
     * @return true, if is finished
     */
    public static final Boolean isFinished() {
        // Main.render uses this every frame to choose between this sequence and the tutorial.
        return stage.equals(Stage.FINISHED);
    }

    /**
     * Run the initialization sequence.
     */
    static final void run() {
        // FINISHED, FAILED and WAITING all leave the state untouched, so a frame that arrives
        // while a request is pending sends nothing new.
        if (stage.equals(Stage.FINISHED)) {
            return;
        }
        if (stage.equals(Stage.FAILED)) {
            return;
        }
        if (stage.equals(Stage.WAITING)) {
            return;
        }
        switch (stage) {
        case START:
            // WAITING is set before the call so that the frames before the response arrives do not
            // send a second lookup.
            stage = Stage.WAITING;
            PlayerBackendCall.find(new ResponseRunner() {
                @Override
                public final void jsonResponse(final String json) {
                    final Account account = World.getJsonUtils().objectFromJson(Account.class, json);
                    World.setAccount(account);
                    // The parsed account may be null or may lack an id, and either case sends the
                    // sequence to account validation. Example: a JSON account that carries an id
                    // skips validation and player creation, and its data is loaded on the next
                    // frame.
                    if (World.getAccount() != null && World.getAccount().getId() != null) {
                        stage = Stage.INITIALIZE_PLAYER;
                    } else {
                        stage = Stage.VALIDATE_ACCOUNT;
                    }
                }

                @Override
                public final void errorResponse(final String error) {
                    stage = Stage.FAILED;
                    Sidebars.get(FailureBar.class).open(error);
                }
            }, "Finding your account");
            break;

        case VALIDATE_ACCOUNT:
            stage = Stage.WAITING;
            AccountBackendCall.validate(new ResponseListener() {
                @Override
                public final void jsonResponse(final String response, final String id, final String json) {
                    // The body is posted to the rendering thread, where run reads stage on every
                    // frame, so the stage change and the FailureBar update both happen there.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public final void run() {
                            // The validation response body is kept as the player id; a null body
                            // ends the sequence in FAILED.
                            playerId = json;
                            if (playerId == null) {
                                stage = Stage.FAILED;
                                WorldLog.failed(id, "null response");
                                Sidebars.get(FailureBar.class).open("Cannot validate your account! Sorry... :(");
                            } else {
                                stage = Stage.CREATE_PLAYER;
                            }
                        }
                    });
                }

                @Override
                public final void errorResponse(final String response, final String id, final String error) {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public final void run() {
                            stage = Stage.FAILED;
                            Sidebars.get(FailureBar.class).open(error);
                        }
                    });
                }
            }, "Validating your account");
            break;

        case CREATE_PLAYER:
            stage = Stage.WAITING;
            // No request is sent here; the stage stays WAITING until initializePlayer is called.
            final PlayerNameBar playerNameBar = Sidebars.get(PlayerNameBar.class);
            playerNameBar.open();
            break;

        case INITIALIZE_PLAYER:
            // FINISHED is set before any answer arrives, so Main.render switches to the tutorial
            // from the next frame. An error in one of the four listened calls below later sets
            // FAILED, which makes isFinished false again and stops the tutorial path.
            stage = Stage.FINISHED;
            // These four requests pass no listener, so their outcome does not affect the stage
            // here.
            SkillBackendCall.load(null, "Loading the skill values");
            ContactStateBackendCall.list(null, "Loading the diplomacy contact states");
            CityBackendCall.list(null, "Loading the list of the cities");
            PlayerBackendCall.initialize(null, "Loading the list of the units");
            ParameterBackendCall.list(new ResponseRunner() {
                @Override
                public final void jsonResponse(final String json) {
                    for (final Parameter parameter : World.getJsonUtils().listFromJson(Parameter.class, json)) {
                        World.setParameter(parameter);
                    }
                }

                @Override
                public final void errorResponse(final String error) {
                    stage = Stage.FAILED;
                    Sidebars.get(FailureBar.class).open(error);
                }
            }, "Loading the server parameters");
            TechnologyBackendCall.list(new ResponseRunner() {
                @Override
                public final void jsonResponse(final String json) {
                    final List<TechnologyName> technologyNames = World.getJsonUtils().listFromJson(TechnologyName.class, json);
                    // The array keeps the server's order, one entry per name. valueOf needs each
                    // name to match a Technologies constant exactly and throws
                    // IllegalArgumentException otherwise, before setTechnologies is reached.
                    final Technologies[] technologies = new Technologies[technologyNames.size()];
                    for (int i = 0; i < technologyNames.size(); i++) {
                        technologies[i] = Technologies.valueOf(technologyNames.get(i).getName());
                    }
                    World.setTechnologies(technologies);
                }

                @Override
                public final void errorResponse(final String error) {
                    stage = Stage.FAILED;
                    Sidebars.get(FailureBar.class).open(error);
                }
            }, "Loading the list of the technologies");
            WonderBackendCall.list(new ResponseRunner() {
                @Override
                public final void jsonResponse(final String json) {
                    World.setWonders(World.getJsonUtils().listFromJson(Wonder.class, json));
                }

                @Override
                public final void errorResponse(final String error) {
                    stage = Stage.FAILED;
                    Sidebars.get(FailureBar.class).open(error);
                }
            }, "Loading the list of the wonders");
            AccountBackendCall.purchases(new ResponseRunner() {
                @Override
                public final void jsonResponse(final String json) {
                    World.setPurchases(World.getJsonUtils().listFromJson(Purchase.class, json));
                }

                @Override
                public final void errorResponse(final String error) {
                    stage = Stage.FAILED;
                    Sidebars.get(FailureBar.class).open(error);
                }
            }, "Loading the list of the purchases");
            break;

        default:
            Gdx.app.log(InitializationSequence.class.getSimpleName(), "Nothing to do");
            break;
        }
    }

    /**
     * Clears the account and rewinds to START, so the next frame's run call begins again with the
     * account lookup; this is the way out of FAILED.
     */
    public static final void restart() {
        World.clearAccount();
        stage = Stage.START;
    }
}
