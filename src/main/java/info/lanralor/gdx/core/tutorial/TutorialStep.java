/*
 * Tutorial hooks called from UI handlers: each static method checks the current tutorial stage
 * through TutorialSequence.checkStage and, when it matches and any extra condition holds, closes
 * the TutorialBar sidebar and calls updateTutorialStep. Several methods chain stages with else-if,
 * so at most one stage branch runs per call. Unit conditions compare the unit type's getType()
 * string against the literals explorer, warriors and settlers, and a mismatch leaves the tutorial
 * untouched. The two time-related stages also require the sequence state to be WAITING and set it
 * to FINISHING before updateTutorialStep is called.
 */
package info.lanralor.gdx.core.tutorial;

import info.lanralor.common.entities.Unit;
import info.lanralor.common.enums.TutorialStages;
import info.lanralor.gdx.core.model.Sidebars;
import info.lanralor.gdx.core.model.Units;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.tutorial.TutorialSequence.State;
import info.lanralor.gdx.core.utils.UnitUtils;
import info.lanralor.gdx.core.view.topbar.tutorial.TutorialBar;

import static info.lanralor.gdx.core.tutorial.TutorialSequence.checkStage;
import static info.lanralor.gdx.core.tutorial.TutorialSequence.checkState;
import static info.lanralor.gdx.core.tutorial.TutorialSequence.setState;
import static info.lanralor.gdx.core.tutorial.TutorialSequence.updateTutorialStep;

public class TutorialStep {
    public static final void cityBuildSteps() {
        if (checkStage(TutorialStages.BUILD_CITY)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }

    public static final void facebookSteps() {
        if (checkStage(TutorialStages.FACEBOOK_GROUP)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }

    public static final void fptSteps() {
        if (checkStage(TutorialStages.EXPLAIN_FPT)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }

    /**
     * Unlike the other handlers this one leaves the TutorialBar open and only calls
     * updateTutorialStep.
     */
    public static final void informationSteps() {
        if (checkStage(TutorialStages.INFORMATION)) {
            updateTutorialStep();
        }
    }

    public static final void leftMenuSteps() {
        if (checkStage(TutorialStages.CHAT)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }

    public static final void mapClickSteps() {
        if (checkStage(TutorialStages.STEP_EXPLORER)) {
            // Reads the currently selected unit from Units rather than taking a parameter;
            // STEP_EXPLORER and EXPLAIN_TIME both require an explorer, so the same explorer click
            // satisfies whichever of the two stages is current.
            if ("explorer".equals(Units.getSelected().getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        } else if (checkStage(TutorialStages.EXPLAIN_TIME)) {
            if ("explorer".equals(Units.getSelected().getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        } else if (checkStage(TutorialStages.STEP_WARRIORS)) {
            if ("warriors".equals(Units.getSelected().getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        }
    }

    public static final void mapUnitsSteps(final Long orderFinishTime, final Unit unit) {
        if (checkStage(TutorialStages.CHECK_TIME)) {
            if (checkState(State.WAITING)) {
                // Only a negative orderFinishTime together with an explorer completes this stage;
                // zero or positive values leave it waiting for a later call.
                if (orderFinishTime < 0 && "explorer".equals(unit.getType().getType())) {
                    Sidebars.get(TutorialBar.class).close();
                    // The state is changed first, so it is already FINISHING when
                    // updateTutorialStep runs.
                    setState(State.FINISHING);
                    updateTutorialStep();
                }
            }
        } else if (checkStage(TutorialStages.STEP_ALL)) {
            if (checkState(State.WAITING)) {
                // Starts true and is cleared by the first unit whose calculated duration against
                // the world's wonders is positive; a duration of zero or less counts as finished,
                // and an empty unit list leaves it true so the stage completes at once.
                boolean allFinished = true;
                for (Unit mapUnit : Units.getUnits()) {
                    if (0 < UnitUtils.calculateDuration(mapUnit, World.getWonders())) {
                        allFinished = false;
                        break;
                    }
                }
                if (allFinished) {
                    Sidebars.get(TutorialBar.class).close();
                    setState(State.FINISHING);
                    updateTutorialStep();
                }
            }
        }
    }

    public static final void technologySteps() {
        // Both technology stages get identical handling, so one call handles whichever of the two
        // is current.
        if (checkStage(TutorialStages.TECHNOLOGY_LIST)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        } else if (checkStage(TutorialStages.TECHNOLOGY_DISCOVER)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }

    public static final void unitsBarClickSteps(final Unit unit) {
        // Each stage accepts only the unit type it names; clicking a unit of another type leaves
        // the stage as it is.
        if (checkStage(TutorialStages.SELECT_EXPLORER)) {
            if ("explorer".equals(unit.getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        } else if (checkStage(TutorialStages.SELECT_WARRIORS)) {
            if ("warriors".equals(unit.getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        } else if (checkStage(TutorialStages.SELECT_SETTLERS)) {
            if ("settlers".equals(unit.getType().getType())) {
                Sidebars.get(TutorialBar.class).close();
                updateTutorialStep();
            }
        }
    }

    public static final void unitsBarSteps() {
        if (checkStage(TutorialStages.UNIT_LIST)) {
            Sidebars.get(TutorialBar.class).close();
            updateTutorialStep();
        }
    }
}
