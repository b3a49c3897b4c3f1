/*
 * Runs the tutorial as two pieces of static state: stage is the current lesson and state says
 * whether its bar is shown. run is called repeatedly. In START it reads the stage from the account
 * in World. In any other stage it opens that stage's bar once, when state is STARTING and at least
 * a second has passed since the last close, and then sets state to WAITING so the bar is not
 * opened again. updateTutorialStep reports the step to the backend. Its reply sets the next stage
 * from the account's tutorial counter, records the close time and sets state back to STARTING, so
 * the next run shows the new stage. FINISHED stops everything.
 */
package info.lanralor.gdx.core.tutorial;

import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import info.lanralor.common.entities.Account;
import info.lanralor.common.enums.TutorialStages;
import info.lanralor.gdx.core.control.PlayerBackendCall;
import info.lanralor.gdx.core.model.Bundle;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;
import info.lanralor.gdx.core.view.topbar.tutorial.WelcomeBar;

/**
 * State machine for the tutorial. The tutorial bar is changed according to the tutorial stage.
 */
public class TutorialSequence {
    /**
     * Stays at START until updateStage reads an account. Only updateStage changes it.
     */
    private static TutorialStages stage = TutorialStages.START;
    private static State state = State.STARTING;
    /**
     * Set two seconds in the past, so the one-second wait in checkState has already passed when
     * the first bar is due. Example: lastClose = now - 2000, and now - 2000 + 1000 < now is true.
     */
    private static Long lastClose = System.currentTimeMillis() - 2000L;
    /**
     * Check, if tutorial is set to a specific stage.
     *
     * @param currentStage to compare with tutorial status.
     * @return true if tutorial in the specified stage.
     */
    public static final Boolean checkStage(TutorialStages currentStage) {
        // Uses equals on the stored stage, so a null argument gives false instead of throwing.
        return stage.equals(currentStage);
    }
    /**
     * Check, if tutorial is set to a specific state.
     *
     * @param currentState to compare with tutorial status.
     * @return true if tutorial in the specified state.
     */
    public static final Boolean checkState(State currentState) {
        // WAITING matches as soon as the states are equal. Any other state also needs more than
        // 1000 ms since lastClose. Example: with lastClose at 5000, checkState(STARTING) is false
        // at 5800 and at 6000, because the test is strict, and true at 6001.
        if (state.equals(currentState)) {
            if (State.WAITING.equals(currentState)) {
                return true;
            } else {
                if (lastClose + 1000L < System.currentTimeMillis()) {
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Get the actual tutorial state.
     *
     * @return actual tutorial state.
     */
    public static final State getState() {
        return state;
    }
    /**
     * Check, if tutorial is finished.
     */
    public static final Boolean isFinished() {
        return stage.equals(TutorialStages.FINISHED);
    }
    /**
     * Move state back to STARTING.
     */
    public static final void resetState() {
        // Does not touch lastClose, so the one-second wait still applies before run can open a bar
        // again.
        TutorialSequence.state = State.STARTING;
    }
    /**
     * Set actual tutorial state.
     *
     * @param state to be set as actual.
     */
    public static final void setState(State state) {
        // Setting STARTING makes run open the current stage's bar again once the wait has passed.
        // Setting WAITING stops it from opening.
        TutorialSequence.state = state;
    }
    /**
     * Run tutorial stage depending state machine, creating the tutorial bar.
     */
    public static final void run() {
        // Once FINISHED is reached, run does nothing, and no call in this class moves the stage
        // out of FINISHED.
        if (stage.equals(TutorialStages.FINISHED)) {
            return;
        }
        switch (stage) {
            case START:
                // If World has no usable account, or the account has no tutorial value, the stage
                // stays START and this branch runs again on the next call.
                updateStage(World.getAccount());
                break;
            case WELCOME:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    // Switching to WAITING before opening keeps the next run call from opening the
                    // same bar again. Only updateTutorialStep, resetState or setState bring the
                    // state back to STARTING.
                    state = State.WAITING;
                    // The welcome stage opens its own bar with no content, unlike the other
                    // stages, which pass a Table and the stage to TutorialBar.
                    Sidebars.get(WelcomeBar.class).open();
                }
                break;
            case UNIT_LIST:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    // Standard layout: a 48x48 icon aligned top-left, 2 px of padding, then a
                    // 264-wide label, 314 in total. The label needs this fixed width for setWrap
                    // to break its lines.
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "units").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_UNIT_LIST_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    // The stage is passed with the content, so the bar receives the stage whose
                    // message it shows.
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case SELECT_EXPLORER:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    // Same layout as UNIT_LIST; only the icon and the message key change. The
                    // cases below repeat this pattern.
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "explorer").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_SELECT_EXPLORER_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case STEP_EXPLORER:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "explorer").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_STEP_EXPLORER_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case EXPLAIN_TIME:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "explorer").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_EXPLAIN_TIME_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case CHECK_TIME:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "explorer").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_CHECK_TIME_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case SELECT_WARRIORS:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "warriors").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_SELECT_WARRIORS_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case STEP_WARRIORS:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "warriors").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_STEP_WARRIORS_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case EXPLAIN_FPT:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    // Three narrow 8x18 tiles sit side by side before the label. Each comes from a
                    // different number strip at the given index, which is why this row uses a
                    // 276-wide label instead of the icon layout.
                    ImageButton image1 = DrawUtils.get(Textures.getTiles(), "tiles", "number_green").index(4)
                            .imageButton();
                    ImageButton image2 = DrawUtils.get(Textures.getTiles(), "tiles", "number_white").index(6)
                            .imageButton();
                    ImageButton image3 = DrawUtils.get(Textures.getTiles(), "tiles", "number_yellow").index(2)
                            .imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_EXPLAIN_FPT_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image1).width(8f).height(18f).left().top().padRight(2f);
                    content.add(image2).width(8f).height(18f).left().top().padRight(2f);
                    content.add(image3).width(8f).height(18f).left().top().padRight(2f);
                    content.add(text).width(276f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case SELECT_SETTLERS:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "units", "settlers").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_SELECT_SETTLERS_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case BUILD_CITY:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "commands", "build_city").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_BUILD_CITY_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case STEP_ALL:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_STEP_ALL_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    // No icon here, so the label takes the full 314 width, equal to the 48 + 2 +
                    // 264 of the other layouts.
                    content.add(text).width(314f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case TECHNOLOGY_LIST:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "bulb_light").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_TECHNOLOGY_LIST_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case TECHNOLOGY_DISCOVER:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "bulb_light").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_TECHNOLOGY_DISCOVER_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case INFORMATION:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "information").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_INFORMATION_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case CHAT:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "chat").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_CHAT_message"), Textures.getSkin(),
                            "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            case FACEBOOK_GROUP:
                if (TutorialSequence.checkState(TutorialSequence.State.STARTING)) {
                    state = State.WAITING;
                    Table content = new Table();
                    ImageButton image = DrawUtils.get(Textures.getTiles(), "buttons", "facebook").imageButton();
                    Label text = new Label(Bundle.get("tutorial.TutorialSequence_FACEBOOK_GROUP_message"),
                            Textures.getSkin(), "default-16");
                    text.setWrap(true);
                    content.add(image).width(48f).height(48f).left().top().padRight(2f);
                    content.add(text).width(264f).left().top().row();
                    Sidebars.get(TutorialBar.class).open(content, stage);
                }
                break;
            // Stages without a case open no bar and leave state unchanged.
            default:
        }

    }
    /**
     * Report the tutorial step to the backend and update the stage from the returned account.
     */
    public static void updateTutorialStep() {
        // The call is made without waiting. The stage changes only when the backend's reply
        // reaches the callback below, so run keeps showing WAITING until then.
        PlayerBackendCall.tutorialStep(new ResponseRunner() {
            @Override
            public final void jsonResponse(String response) {
                // The reply is read as an Account. Its tutorial counter chooses the next stage and
                // also replaces the account stored in World.
                updateStage(World.getJsonUtils().objectFromJson(Account.class, response));
                // Records this moment so the next stage's bar opens no sooner than one second
                // later, through the check in checkState.
                lastClose = System.currentTimeMillis();
                // Back to STARTING, so the next run opens the bar for the stage just set.
                state = State.STARTING;
            }
        }, Bundle.get("tutorial.TutorialSequence_playerTutorialStepMessage"));
    }
    /**
     * Update tutorial stage from account.
     *
     * @param account data to advance stage to the next level.
     */
    private static void updateStage(Account account) {
        // A null account, or one without an id, leaves both the stage and the stored account
        // unchanged.
        if ((account == null) || (account.getId() == null)) {
            return;
        }

        // The account is stored first, so the checks below read it back through World. It always
        // passes setAccount's test, because its id is known to be non-null.
        World.setAccount(account);

        if (World.getAccount().getTutorial() == null) {
            return;
        }

        // A tutorial value of n selects the stage at index n + 1 in TutorialStages declaration
        // order. Example: with k constants, n = 0 selects the second constant, and n = k - 1 would
        // point past the end, so the stage is left as it is.
        if ((World.getAccount().getTutorial() + 1) >= TutorialStages.values().length) {
            return;
        }

        stage = TutorialStages.values()[World.getAccount().getTutorial() + 1];
    }
    /**
     * States for the tutorial state machine.
     */
    public enum State {
        /**
         * run tests only STARTING and sets only WAITING. Any other value is set through setState.
         */
        STARTING, WAITING, FINISHING, FINISHED
    }
}
