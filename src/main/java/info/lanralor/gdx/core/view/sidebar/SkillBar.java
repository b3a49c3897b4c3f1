/*
 * Builds a top-edge sidebar where the player splits experience points across eight percentage
 * skills and a redistribution setting, sees how many points remain, and sends the split to the
 * backend. Each spinner's changed callback writes its value into the shared skill held by World
 * and then calls updateValues, which recomputes every label from the spinners and that skill.
 * reload fetches the skill through SkillBackendCall, copies it into World and the spinners, and
 * refreshes the labels. It runs on each opening, after a save and from the reload button. The save
 * button builds a new Skill from the spinner values, posts it, then reloads.
 */
package info.lanralor.gdx.core.view.sidebar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;

import info.lanralor.common.entities.Skill;
import info.lanralor.gdx.core.control.SkillBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.ui.PercentSpinner;
import info.lanralor.gdx.core.view.ui.ValueSpinner;

public class SkillBar extends AbstractBar {
    /**
     * Value labels in the right column of the XP table, filled only by updateValues; their
     * captions are local labels built in the constructor.
     */
    private final Label xpLabel;
    private final Label xpEarnLabel;
    private final Label xpOfferLabel;
    private final Label xpReferLabel;
    private final Label xpPurchasedLabel;
    private final Label xpUnspentLabel;
    /**
     * Percentage spinners, one per skill; the skill stores each as a rounded integer hundredth, so
     * a spinner at 1.25 is held as 125.
     */
    private final PercentSpinner foodSpinner;

    private final PercentSpinner productionSpinner;

    private final PercentSpinner tradeSpinner;

    private final PercentSpinner speedSpinner;

    private final PercentSpinner cumulationSpinner;

    private final PercentSpinner offensiveSpinner;

    private final PercentSpinner defensiveSpinner;

    private final PercentSpinner experienceSpinner;
    /**
     * Whole-number spinner whose label shows a period in minutes instead of the raw value; see its
     * updateGui override.
     */
    private final ValueSpinner redistributionSpinner;
    /**
     * Shows the time left until the skill's nextUpdate, or now once that time has passed.
     */
    private final Label xpRedistributionLabel;

    /**
     * Builds the header, the XP summary, the scrolling spinner list and the save row, stacked top
     * to bottom, then places the bar at its closed position.
     */
    public SkillBar() {
        final Float width = 330f;
        // Keeps 10 of the bar size as margin; the spinner pane gets whatever remains after the
        // fixed-height rows, see height - 184 below.
        final Float height = getSize() - 10f;

        // The header widget
        final Label titleLabel = new Label("Skills", Textures.getSkin(), "default-font-32", Color.YELLOW);

        // Save the skill values
        final ImageButton gotoButton = DrawUtils.get(Textures.getTiles(), "commands", "goto").imageButton();
        // Reload the skill values
        final ImageButton reloadButton = DrawUtils.get(Textures.getTiles(), "commands", "patrol").imageButton();
        // Close the sidebar
        final ImageButton cancelButton = DrawUtils.get(Textures.getTiles(), "commands", "no_orders").imageButton();

        // The XP label
        final Label xpTitleLabel = new Label("XP", Textures.getSkin(), "default-16");
        xpLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpLabel.setAlignment(Align.right);
        // The earned XP label
        final Label earnTitleLabel = new Label("Earn", Textures.getSkin(), "default-16");
        xpEarnLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpEarnLabel.setAlignment(Align.right);
        // The offer XP label
        final Label offerTitleLabel = new Label("Offer", Textures.getSkin(), "default-16");
        xpOfferLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpOfferLabel.setAlignment(Align.right);
        // The invite XP label
        final Label inviteTitleLabel = new Label("Invite", Textures.getSkin(), "default-16");
        xpReferLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpReferLabel.setAlignment(Align.right);
        // The purchased XP label
        final Label purchasedTitleLabel = new Label("Purchased", Textures.getSkin(), "default-16");
        xpPurchasedLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpPurchasedLabel.setAlignment(Align.right);
        // The unspent XP label
        final Label unspentTitleLabel = new Label("Unspent", Textures.getSkin(), "default-16");
        xpUnspentLabel = new Label("", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpUnspentLabel.setAlignment(Align.right);
        // Two columns of 138 and 180 make 318; six 16-high label rows plus two 4-high spacer rows
        // give 6*16 + 8 = 104, the height the content table reserves for this table.
        final Table xpTable = new Table().left().top();
        xpTable.defaults().height(16f);
        xpTable.add(xpTitleLabel).width(138f);
        xpTable.add(xpLabel).width(180f).right()
                .row();
        xpTable.add().colspan(2).height(4f).width(318f).left()
                .row();
        xpTable.add(earnTitleLabel).width(138f);
        xpTable.add(xpEarnLabel).width(180f).right()
                .row();
        xpTable.add(offerTitleLabel).width(138f);
        xpTable.add(xpOfferLabel).width(180f).right()
                .row();
        xpTable.add(inviteTitleLabel).width(138f);
        xpTable.add(xpReferLabel).width(180f).right()
                .row();
        xpTable.add(purchasedTitleLabel).width(138f);
        xpTable.add(xpPurchasedLabel).width(180f).right()
                .row();
        xpTable.add().colspan(2).height(4f).width(318f).left()
                .row();
        xpTable.add(unspentTitleLabel).width(138f);
        xpTable.add(xpUnspentLabel).width(180f).right()
                .row();
        final Table spinnersTable = new Table();
        final ScrollPane spinnersPane = new ScrollPane(spinnersTable, Textures.getSkin());
        // Only vertical scrolling is allowed, so the nine spinner rows can overflow their
        // fixed-height area without widening the bar.
        spinnersPane.setScrollingDisabled(true, false);
        spinnersTable.add(new Label("Food", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        // The override keeps World's skill in step with the spinner as the user changes it,
        // storing the rounded hundredth (0.37 becomes 37), then recomputes the unspent total.
        foodSpinner = new PercentSpinner(0f, 2.50f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setFood(Math.round(value * 100));
                updateValues();
            }
        };
        // Starts from whatever skill World holds at construction; reload later overwrites this
        // with the backend's values.
        foodSpinner.setPercent(World.getSkill().getFood() / 100f);
        spinnersTable.add(foodSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Production", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        productionSpinner = new PercentSpinner(0f, 2.00f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setProduction(Math.round(value * 100));
                updateValues();
            }
        };
        productionSpinner.setPercent(World.getSkill().getProduction() / 100f);
        spinnersTable.add(productionSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Trade", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        tradeSpinner = new PercentSpinner(0f, 2.00f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setTrade(Math.round(value * 100));
                updateValues();
            }
        };
        tradeSpinner.setPercent(World.getSkill().getTrade() / 100f);
        spinnersTable.add(tradeSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Speed", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        speedSpinner = new PercentSpinner(0f, 0.50f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setSpeed(Math.round(value * 100));
                updateValues();
            }
        };
        speedSpinner.setPercent(World.getSkill().getSpeed() / 100f);
        spinnersTable.add(speedSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Step cumulation", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        cumulationSpinner = new PercentSpinner(0f, 2.50f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setCumulation(Math.round(value * 100));
                updateValues();
            }
        };
        cumulationSpinner.setPercent(World.getSkill().getCumulation() / 100f);
        spinnersTable.add(cumulationSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Offensive", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        offensiveSpinner = new PercentSpinner(0f, 10.00f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setOffensive(Math.round(value * 100));
                updateValues();
            }
        };
        offensiveSpinner.setPercent(World.getSkill().getOffensive() / 100f);
        spinnersTable.add(offensiveSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Defensive", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        defensiveSpinner = new PercentSpinner(0f, 10.00f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setDefensive(Math.round(value * 100));
                updateValues();
            }
        };
        defensiveSpinner.setPercent(World.getSkill().getDefensive() / 100f);
        spinnersTable.add(defensiveSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Experience", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        experienceSpinner = new PercentSpinner(0f, 10.00f, 0.01f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setExperience(Math.round(value * 100));
                updateValues();
            }
        };
        experienceSpinner.setPercent(World.getSkill().getExperience() / 100f);
        spinnersTable.add(experienceSpinner).top().left()
                .row();
        spinnersTable.add(new Label("Redistribution", Textures.getSkin(), "default-font", Color.GREEN)).top().left()
                .row();
        // Redistribution is stored as the rounded raw value, not as hundredths like the other
        // skills.
        redistributionSpinner = new ValueSpinner(0f, 50f, 1f) {
            @Override
            public void changed(Float value) {
                World.getSkill().setRedistribution(Math.round(value));
                updateValues();
            }

            @Override
            public void updateGui() {
                // Halves the period for every 10 points: 0 gives 480min, 10 gives 240min, 50 gives
                // 480/32 = 15min.
                final Float minutes = 480 / (float) Math.pow(2, getValue() / 10f);

                getValueLabel().setText((Math.round(minutes)) + "min");
            }

        };
        // Multiplying by 1f turns the stored number into the float that setValue takes.
        redistributionSpinner.setValue(World.getSkill().getRedistribution() * 1f);
        spinnersTable.add(redistributionSpinner).top().left()
                .row();
        final Label redistributionTitleLabel = new Label("Redistribution", Textures.getSkin(), "default-16");
        // The next redistribution label
        xpRedistributionLabel = new Label("now", Textures.getSkin(), "default-font-16", Color.LIGHT_GRAY);
        xpRedistributionLabel.setAlignment(Align.right);
        // Save the skill values
        gotoButton.addListener(new ClickListener(this, "update") {
            @Override
            public final void clicked(InputEvent event) {
                // Builds the Skill from the spinners rather than from World's copy, taking only
                // the player id and experience points from World, so the saved split is exactly
                // what is on screen.
                final Skill skill = new Skill();
                skill.setPlayerId(World.getSkill().getPlayerId());
                skill.setExperiencePoints(World.getSkill().getExperiencePoints());
                skill.setCumulation(Math.round(cumulationSpinner.getPercent() * 100f));
                skill.setDefensive(Math.round(defensiveSpinner.getPercent() * 100f));
                skill.setExperience(Math.round(experienceSpinner.getPercent() * 100f));
                skill.setFood(Math.round(foodSpinner.getPercent() * 100f));
                skill.setOffensive(Math.round(offensiveSpinner.getPercent() * 100f));
                skill.setProduction(Math.round(productionSpinner.getPercent() * 100f));
                skill.setRedistribution(Math.round(redistributionSpinner.getValue()));
                skill.setSpeed(Math.round(speedSpinner.getPercent() * 100f));
                skill.setTrade(Math.round(tradeSpinner.getPercent() * 100f));
                SkillBackendCall.update(new ResponseRunner() {
                    @Override
                    public final void jsonResponse(final String json) {
                        final Skill skill = World.getJsonUtils().objectFromJson(Skill.class, json);
                        // A response that does not parse leaves World's skill unchanged; reload
                        // then fetches a fresh copy either way.
                        if (skill != null) {
                            World.setSkill(skill);
                        }
                        reload();
                        updateValues();
                    }
                }, "Saving the new skill values", skill);
            }
        });
        final Table redistributionTable = new Table().left().top();
        redistributionTable.defaults().height(30f);
        redistributionTable.add(redistributionTitleLabel).width(138f);
        // 138 + 130 + 20 padding + 30 button = 318, the same width as the XP table.
        redistributionTable.add(xpRedistributionLabel).width(130f).padRight(20f).right();
        redistributionTable.add(gotoButton).left().top().width(30f)
                .row();
        // Reload the skill values
        reloadButton.addListener(new ClickListener(this, "reload") {
            @Override
            public final void clicked(InputEvent event) {
                reload();
            }
        });
        // Close the sidebar
        cancelButton.addListener(new ClickListener(this, "cancel") {
            @Override
            public final void clicked(InputEvent event) {
                // SkillBar.this is needed because plain this would refer to the listener.
                SkillBar.this.close();
            }
        });
        final Table headerTable = new Table();
        // Inside the width - 10 content row, width - 75 leaves room for the two 30-wide buttons
        // and the 5 padding between them: 30 + 30 + 5 + 10 = 75.
        headerTable.add(titleLabel).left().top().width(width - 75f).height(48f);
        headerTable.add(reloadButton).left().top().width(30f).height(30f).padTop(9f).padBottom(9f).padRight(5f);
        headerTable.add(cancelButton).left().top().width(30f).height(30f).padTop(9f).padBottom(9f)
                .row();

        // Setting the sidebar up
        final Table contentTable = new Table().pad(5f);
        final ScrollPane contentPane = new ScrollPane(contentTable, Textures.getSkin());
        // Scrolling is off on both axes, so this pane only clips its content; the inner spinner
        // pane does the scrolling.
        contentPane.setScrollingDisabled(true, true);
        add(contentPane).left().top().width(width).height(height)
                .row();
        contentTable.add(headerTable).left().top().width(width - 10f).height(48f)
                .row();
        contentTable.add(xpTable).left().top().width(width - 10f).height(104f)
                .row();
        // 184 is the sum of the other rows, 48 + 104 + 32, so the four rows together fill height.
        contentTable.add(spinnersPane).left().top().width(width - 10f).height(height - 184f)
                .row();
        contentTable.add(redistributionTable).left().top().width(width - 10f).height(32f)
                .row();
        // Fills the labels from World's skill before the first load; it returns early while the
        // skill still lacks experience, experience points or next update.
        updateValues();
        // Move the sidebar away from the screen
        setPosition(getClosedPosition());
    }

    @Override
    public void opened(Type type) {
        // Each opening fetches the skill again, so values changed since the last visit show up.
        reload();
    }

    /**
     * Reads the allocation from the spinners, not from World, so unsaved changes already show in
     * Unspent.
     */
    private void updateValues() {
        // Unboxing any of these missing values in the sums below would throw, so a skill that has
        // not loaded yet leaves the labels as they are.
        if (World.getSkill().getExperience() == null) return;
        if (World.getSkill().getExperiencePoints() == null) return;
        if (World.getSkill().getNextUpdate() == null) return;
        xpLabel.setText(CommonUtils.round100(World.getSkill().getExperiencePoints()));
        // Earn rate is a base of 0.5 per hour plus the experience share; experience at 1.50 shows
        // 2.00/h.
        final Float earn = experienceSpinner.getPercent() + 0.5f;
        xpEarnLabel.setText(CommonUtils.round100(earn) + "/h");
        xpOfferLabel.setText(CommonUtils.round100(World.getSkill().getSocial() * 1f));
        xpReferLabel.setText(CommonUtils.round100(World.getSkill().getRefer() * 1f));
        xpPurchasedLabel.setText(CommonUtils.round100(World.getSkill().getPurchased() * 1f));

        // Spinner percents count 100 points per 1.00, while redistribution counts one point per
        // step, so it is divided by 100 here and the whole sum multiplied back below; food 1.00
        // plus redistribution 20 gives used 1.20, costing 120 points.
        final Float used = foodSpinner.getPercent()
                + productionSpinner.getPercent()
                + tradeSpinner.getPercent()
                + speedSpinner.getPercent()
                + cumulationSpinner.getPercent()
                + offensiveSpinner.getPercent()
                + defensiveSpinner.getPercent()
                + experienceSpinner.getPercent()
                + (redistributionSpinner.getValue() / 100f);
        // The pool is own, purchased, offered and referred points; nothing clamps the result, so
        // it goes negative when the spinners ask for more than the pool.
        final Float free = World.getSkill().getExperiencePoints()
                + World.getSkill().getPurchased()
                + World.getSkill().getSocial()
                + World.getSkill().getRefer()
                - (used * 100f);
        xpUnspentLabel.setText(CommonUtils.round100(free));
        final Long diff = CommonUtils.duration(World.getSkill().getNextUpdate());
        // A negative value means the next update time is already behind, and the label reads now
        // instead of a negative duration.
        if (diff < 0) {
            xpRedistributionLabel.setText("now");
        } else {
            xpRedistributionLabel.setText(CommonUtils.duration(diff));
        }
    }

    private synchronized void reload() {
        // Refreshes the labels right away from the current state, then asks the backend; World and
        // the spinners change only when the response parses.
        updateValues();
        SkillBackendCall.load(new ResponseRunner() {
            @Override
            public final void jsonResponse(final String json) {
                final Skill skill = World.getJsonUtils().objectFromJson(Skill.class, json);

                if (skill != null) {
                    World.setSkill(skill);
                    foodSpinner.setPercent(skill.getFood() / 100f);
                    productionSpinner.setPercent(skill.getProduction() / 100f);
                    tradeSpinner.setPercent(skill.getTrade() / 100f);
                    speedSpinner.setPercent(skill.getSpeed() / 100f);
                    cumulationSpinner.setPercent(skill.getCumulation() / 100f);
                    offensiveSpinner.setPercent(skill.getOffensive() / 100f);
                    defensiveSpinner.setPercent(skill.getDefensive() / 100f);
                    experienceSpinner.setPercent(skill.getExperience() / 100f);
                    redistributionSpinner.setValue(skill.getRedistribution() * 1f);
                }
                updateValues();
            }
        }, "Loading the skill values");
    }

    @Override
    protected final AbstractBar.Edge getEdge() {
        // Attaches the bar to the top edge of the screen.
        return AbstractBar.Edge.TOP;
    }

    @Override
    protected final Float getClosedPosition() {
        // Same magnitude as the opened position, half the size plus 48, with the opposite sign.
        return -getSize() / 2 - 48f;
    }


    @Override
    protected Float getSize(Type type) {
        // Screen height minus 96, whatever type is requested.
        return Screen.h - 96f;
    }

    @Override
    protected Float getOpenedPosition(Type type) {
        return getSize() / 2 + 48f;
    }

}
