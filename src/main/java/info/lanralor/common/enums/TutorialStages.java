/*
 * Ordered tutorial stages, each carrying a science and a treasury amount; START and FINISHED both
 * carry zero.
 */
package info.lanralor.common.enums;

import lombok.Getter;

/**
 * Declaration order fixes ordinal() and compareTo, so inserting a stage shifts every later
 * ordinal. The largest pair, 50 and 50, sits on the second-to-last stage.
 */
public enum TutorialStages {
    START(0f, 0f),
    WELCOME(10f, 10f),
    CHAT(10f, 10f),
    UNIT_LIST(0f, 5f),
    SELECT_EXPLORER(0f, 5f),
    STEP_EXPLORER(0f, 5f),
    EXPLAIN_TIME(5f, 0f),
    CHECK_TIME(5f, 0f),
    SELECT_WARRIORS(0f, 5f),
    STEP_WARRIORS(0f, 5f),
    EXPLAIN_FPT(10f, 10f),
    SELECT_SETTLERS(5f, 5f),
    BUILD_CITY(5f, 5f),
    STEP_ALL(10f, 10f),
    TECHNOLOGY_LIST(30f, 0f),
    TECHNOLOGY_DISCOVER(30f, 0f),
    INFORMATION(10f, 10f),
    FACEBOOK_GROUP(50f, 50f),
    FINISHED(0f, 0f);

    @Getter
    private final Float science;

    @Getter
    private final Float treasury;

    TutorialStages(Float science, Float treasury) {
        this.science = science;
        this.treasury = treasury;
    }
}
