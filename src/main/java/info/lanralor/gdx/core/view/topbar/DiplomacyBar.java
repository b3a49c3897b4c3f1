/*
 * Shows a panel that slides in from the top edge and lists the player's diplomatic contacts in
 * groups, with buttons to change a relation, toggle shared vision or open a private chat. Opening
 * it calls reload, which first redraws from the contact states cached in World and then asks the
 * backend for a fresh list, stores it, recounts unseen items and redraws again. The content scroll
 * pane is shared: refresh fills it with the grouped list and chatContent puts a chat view in its
 * place. Every state update and vision toggle goes back through reload on both success and error,
 * and a timer polls the unseen count once a minute.
 */
package info.lanralor.gdx.core.view.topbar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;

import info.lanralor.common.entities.ChatMessage;
import info.lanralor.common.entities.ContactState;
import info.lanralor.gdx.core.control.ChatBackendCall;
import info.lanralor.gdx.core.control.ContactStateBackendCall;
import info.lanralor.gdx.core.model.Screen;
import info.lanralor.gdx.core.model.Textures;
import info.lanralor.gdx.core.model.World;
import info.lanralor.gdx.core.utils.ClickListener;
import info.lanralor.gdx.core.utils.CommonUtils;
import info.lanralor.gdx.core.utils.DrawUtils;
import info.lanralor.gdx.core.utils.LayoutUtils;
import info.lanralor.gdx.core.utils.ResponseRunner;
import info.lanralor.gdx.core.view.sidebar.AbstractBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DiplomacyBar extends AbstractBar {

	/**
	 * The one pane whose actor is swapped between the grouped contact list and a chat view; reload
	 * compares this actor by identity to tell whether a chat was opened while a request was
	 * pending.
	 */
	private final ScrollPane contentScrollPane;

	public DiplomacyBar() {
		this.setPosition(getClosedPosition());
		// Every position and size passed to add below falls within this 480 by 356 area.
		final LayoutUtils layoutUtils = new LayoutUtils(480, 356);

		// borders
		layoutUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "dialog-256").ninePatchDrawable(), 0, 0, 480, 356);

		final ImageButton closeButton = DrawUtils.get(Textures.getUI(), "bronze", "button-close").imageButton();
		layoutUtils.add(closeButton, 459, 5, 16, 16);
		closeButton.addListener(new ClickListener(this, "close") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.close();
			}
		});

		final Label messageLabel = new Label("Diplomacy & messages", Textures.getSkin(), "default-font", Color.GREEN);
		messageLabel.setAlignment(Align.left);
		messageLabel.setEllipsis(true);
		layoutUtils.add(messageLabel, 10, 2, 444, 20);

		layoutUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 30, 474, 294);
		// The empty label is only a placeholder until refresh or chatContent installs real
		// content; setScrollingDisabled(true, false) blocks horizontal scrolling and keeps
		// vertical scrolling.
		this.contentScrollPane = new ScrollPane(new Label("", Textures.getSkin()), Textures.getSkin(), "transparent");
		this.contentScrollPane.setScrollingDisabled(true, false);
		layoutUtils.add(this.contentScrollPane, 5, 35, 464, 279);

		final TextButton emptyButton = new TextButton("Close", Textures.getSkin(), "red");
		layoutUtils.add(emptyButton, 193, 324, 94, 20);
		emptyButton.addListener(new ClickListener(this, "cancel") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.close();
			}
		});

		this.add(layoutUtils.build()).left().top().width(480f).height(276).row();

		// schedule a count for unseen private messages
		final Timer timer = new Timer();
		// The Timer instance is not kept in a field; the task first runs after 5 seconds and then
		// repeats every 60 seconds for as long as the timer runs.
		timer.scheduleTask(new Timer.Task() {
			@Override
			public void run() {
				DiplomacyBar.this.countUnseen();
			}
		}, 5f, 60f);
	}

	@Override
	protected Float getSize(final Type type) {
		// Three quarters of the screen height, whatever the type; for example, Screen.h = 800
		// gives 600.
		return ((float) Screen.h * 3) / 4;
	}

	@Override
	protected final Float getClosedPosition() {
		// With a size of 600 the closed position is -300 - 48 = -348, the exact negative of the
		// opened position of 348.
		return -getSize() / 2 - 48;
	}

	@Override
	protected Float getOpenedPosition(final Type type) {
		return getSize() / 2 + 48;
	}

	@Override
	protected final Edge getEdge() {
		return Edge.TOP;
	}

	@Override
	public void opened(final Type type) {
		// Opening redraws at once from cached data, and the backend answer then refreshes it.
		this.reload();
	}

	private void reload() {
		// Drawing from the cache first means the pane is not empty while the backend call is
		// pending.
		this.refresh();
		// A chat view opened before the answer stays.
		final Actor shown = this.contentScrollPane.getActor();
		// re-load and refresh the list
		ContactStateBackendCall.list(new ResponseRunner() {
			@Override
			public void jsonResponse(final String jsonResponse) {
				final List<ContactState> list = World.getJsonUtils().listFromJson(ContactState.class, jsonResponse);
				// If the response cannot be parsed, the cached states and the pane stay as they
				// are.
				if (list == null) {
					return;
				}
				World.setContactStates(list);
				DiplomacyBar.this.countUnseen();
				// Redraws only if the pane still shows what it showed when the request started, so
				// a chat opened in the meantime is not overwritten by the list.
				if (DiplomacyBar.this.contentScrollPane.getActor() == shown) {
					DiplomacyBar.this.refresh();
				}
			}
		}, "Loading the diplomacy contact states");
	}

	/** Refresh the content pane from the known contact states */
	private void refresh() {
		final List<ContactState> list = World.getContactStates();
		// For null or empty states the method returns without calling setActor, so the pane keeps
		// whatever it had, whether the placeholder, an older list or a chat view.
		if (list == null) {
			return;
		}
		if (list.isEmpty()) {
			return;
		}
		// unreads takes any state with unread messages, and the other five lists all skip those
		// states and match different state strings, so each contact appears in exactly one group.
		final List<ContactState> unreadList = this.unreads();
		final List<ContactState> requestList = this.requests();
		final List<ContactState> requestedList = this.requested();
		final List<ContactState> peaceList = this.peace();
		final List<ContactState> warList = this.war();
		final List<ContactState> otherList = this.others();
		// Each non-empty group uses one header row plus one row per contact; 2 unread and 3 peace
		// contacts give 3 + 4 = 7 rows.
		final Integer rows = (unreadList.size() > 0 ? unreadList.size() + 1 : 0) //
				+ (requestList.size() > 0 ? requestList.size() + 1 : 0) //
				+ (requestedList.size() > 0 ? requestedList.size() + 1 : 0) //
				+ (peaceList.size() > 0 ? peaceList.size() + 1 : 0) //
				+ (warList.size() > 0 ? warList.size() + 1 : 0) //
				+ (otherList.size() > 0 ? otherList.size() + 1 : 0);
		// The height is 20 px per row but never less than 294; 7 rows (140) give 294, and 20 rows
		// give 400.
		final LayoutUtils layoutUtils = new LayoutUtils(464, rows * 20 >= 294 ? rows * 20 : 294);
		// The row counter runs on across all groups, and both headers and contacts advance it, so
		// row r sits at y = 5 + r * 20.
		Integer r = 0;
		Label label;
		if (unreadList.isEmpty() == false) {
			label = new Label("Unread messages", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : unreadList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		if (requestList.isEmpty() == false) {
			label = new Label("Incoming diplomacy requests", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : requestList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		if (requestedList.isEmpty() == false) {
			label = new Label("Your diplomacy requests", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : requestedList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		if (peaceList.isEmpty() == false) {
			label = new Label("Peace", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : peaceList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		if (warList.isEmpty() == false) {
			label = new Label("War", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : warList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		if (otherList.isEmpty() == false) {
			label = new Label("Other", Textures.getSkin(), "default-font", Color.YELLOW);
			label.setAlignment(Align.left);
			label.setEllipsis(true);
			layoutUtils.add(label, 5, 5 + r * 20, 464, 20);
			r++;
			for (final ContactState state : otherList) {
				this.addRow(state, layoutUtils, r++);
			}
		}
		// This replaces whatever the pane showed, including an open chat view.
		this.contentScrollPane.setActor(layoutUtils.build());
	}

	/**
	 * Builds one 18-px-high row at y = 5 + r * 20: the partner name, a vision marker, the buttons
	 * allowed by the current state and a message button.
	 */
	private void addRow(final ContactState state, final LayoutUtils layoutUtils, final Integer r) {
		final Label partnerLabel = new Label(state.getPartnerName(), Textures.getSkin(), "default-font-16", Color.WHITE);
		final Label stateLabel = new Label(state.getState(), Textures.getSkin(), "default-font-12", Color.WHITE);
		final StringBuilder myVision = new StringBuilder();
		if (state.getSharedVision()) {
			myVision.append("S");
		} else {
			myVision.append("-");
		}
		if (state.getShareVision()) {
			myVision.append("/S");
		} else {
			myVision.append("/-");
		}
		// The state text given to the label is replaced by a two-part marker: the first part comes
		// from getSharedVision and the second, after the slash, from getShareVision, with S for
		// true and - for false; for example, shared but not sharing gives "S/-".
		stateLabel.setText(myVision.toString());
		stateLabel.setAlignment(Align.right);
		final String days = CommonUtils.duration(CommonUtils.duration(state.getUpdated()));
		final Label updatedLabel = new Label(days + " ago", Textures.getSkin(), "default-font-12", Color.WHITE);
		updatedLabel.setAlignment(Align.right);
		// All buttons are created for every row, but the state chain below adds only some of them
		// to the layout.
		final TextButton declareWarButton = new TextButton("Declare war", Textures.getSkin(), "red");
		declareWarButton.addListener(new ClickListener(this, "declareWar") {
			@Override
			public void clicked(final InputEvent event) {
				// Each action button sends a fixed state string through updateState, which reloads
				// the list when it finishes.
				DiplomacyBar.this.updateState(state.getPartner(), "war");
			}
		});
		final TextButton requestPeaceButton = new TextButton("Request peace", Textures.getSkin(), "blue");
		requestPeaceButton.addListener(new ClickListener(this, "requestPeace") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.updateState(state.getPartner(), "peace-request");
			}
		});
		final TextButton acceptPeaceButton = new TextButton("Accept peace", Textures.getSkin(), "blue");
		acceptPeaceButton.addListener(new ClickListener(this, "acceptPeace") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.updateState(state.getPartner(), "peace-accept");
			}
		});
		final TextButton acceptCeaseButton = new TextButton("Accept cease", Textures.getSkin(), "blue");
		acceptCeaseButton.addListener(new ClickListener(this, "acceptCease") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.updateState(state.getPartner(), "war-peace-accept");
			}
		});
		final TextButton requestCeaseButton = new TextButton("Request cease", Textures.getSkin(), "blue");
		requestCeaseButton.addListener(new ClickListener(this, "requestCease") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.updateState(state.getPartner(), "war-peace-request");
			}
		});
		final TextButton shareVisionButton = new TextButton("Share vision", Textures.getSkin(), "blue");
		// The caption reflects the current outgoing flag, and a click sends its negation, so the
		// button toggles sharing.
		if (state.getShareVision()) {
			shareVisionButton.setText("Unshare vision");
		}
		shareVisionButton.addListener(new ClickListener(this, "shareVision") {
			@Override
			public void clicked(final InputEvent event) {
				// Reloading on both success and error brings the label and the marker back in line
				// with whatever the server now holds.
				ContactStateBackendCall.sharedVision(new ResponseRunner() {
					@Override
					public void jsonResponse(final String jsonResponse) {
						DiplomacyBar.this.reload();
					}

					@Override
					public void errorResponse(final String message) {
						DiplomacyBar.this.reload();
					}
				}, "Sharing your visible map with " + state.getPartnerName(), state.getPartner(), !state.getShareVision());
			}
		});
		final TextButton messageButton = new TextButton("Send message", Textures.getSkin(), "blue");
		// A null or zero count keeps the "Send message" caption; for example, 3 gives "3 unread".
		if (state.getMessagesUnread() != null && state.getMessagesUnread() != 0) {
			messageButton.setText(state.getMessagesUnread() + " unread");
		}
		messageButton.addListener(new ClickListener(this, "sendMessage") {
			@Override
			public void clicked(final InputEvent event) {
				DiplomacyBar.this.chatContent(state.getPartner(), state.getPartnerName());
			}
		});
		layoutUtils.add(partnerLabel, 5, 5 + r * 20, 110, 18);
		layoutUtils.add(stateLabel, 115, 5 + r * 20, 80, 18);
		// The state decides the buttons: null offers war and a peace request, incoming requests
		// offer war and an accept, outgoing requests offer only war, war offers only a cease
		// request, peace offers war and vision sharing, and any other string gets no action
		// button.
		if (state.getState() == null) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
			layoutUtils.add(requestPeaceButton, 295, 5 + r * 20, 80, 18);
		} else if ("peace-request".equals(state.getState())) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
			layoutUtils.add(acceptPeaceButton, 295, 5 + r * 20, 80, 18);
		} else if ("war-peace-request".equals(state.getState())) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
			layoutUtils.add(acceptCeaseButton, 295, 5 + r * 20, 80, 18);
		} else if ("peace-requested".equals(state.getState())) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
		} else if ("war-peace-requested".equals(state.getState())) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
		} else if ("war".equals(state.getState())) {
			layoutUtils.add(requestCeaseButton, 295, 5 + r * 20, 80, 18);
		} else if ("peace".equals(state.getState())) {
			layoutUtils.add(declareWarButton, 205, 5 + r * 20, 80, 18);
			layoutUtils.add(shareVisionButton, 295, 5 + r * 20, 80, 18);
		}
		// The message button is added for every state, unknown ones included, in the last column
		// at x = 385.
		layoutUtils.add(messageButton, 385, 5 + r * 20, 80, 18);
	}

	/**
	 * Puts a chat view with the given player into the shared pane at once, while the message
	 * history loads into its own inner scroll pane, which shows a loading label until the answer
	 * arrives.
	 */
	private void chatContent(final String playerId, final String playerName) {
		final LayoutUtils layoutUtils = new LayoutUtils(474, 294);
		final Label chatLabel = new Label("Private chat with '" + playerName + "'", Textures.getSkin(), "default-font", Color.YELLOW);
		chatLabel.setAlignment(Align.left);
		chatLabel.setEllipsis(true);
		layoutUtils.add(chatLabel, 5, 5, 404, 20);
		final TextButton closeButton = new TextButton("Back", Textures.getSkin(), "red");
		closeButton.addListener(new ClickListener(this, "back") {
			@Override
			public void clicked(final InputEvent event) {
				// Back goes through reload; if no contact states are cached, refresh returns early
				// and the chat stays until the backend answer redraws the list.
				DiplomacyBar.this.reload();
			}
		});
		layoutUtils.add(closeButton, 414, 5, 50, 18);
		final TextField messageField = new TextField("", Textures.getSkin());
		layoutUtils.add(messageField, 5, 25, 404, 30);
		final TextButton sendButton = new TextButton("Send", Textures.getSkin(), "blue");
		sendButton.addListener(new ClickListener(this, "send") {
			@Override
			public void clicked(final InputEvent event) {
				// Surrounding whitespace is trimmed first, so "  hi " becomes "hi", which has 2
				// characters and is dropped by the check below.
				final String message = messageField.getText().trim();
				if (message.length() < 3) {
					return;
				}
				// Nothing is sent while there is no account.
				if (World.getAccount() == null) {
					return;
				}

				ChatBackendCall.post(new ResponseRunner() {
					@Override
					public void jsonResponse(final String jsonResponse) {
						// Both outcomes rebuild the whole chat view, which clears the text field
						// and loads the history again.
						DiplomacyBar.this.chatContent(playerId, playerName);
					}

					@Override
					public void errorResponse(final String message) {
						DiplomacyBar.this.chatContent(playerId, playerName);
					}
				}, "Sending message to " + playerName, playerId, message.replaceAll("/", "%2F"));
			}
		});
		layoutUtils.add(sendButton, 414, 32, 50, 18);
		layoutUtils.add(DrawUtils.get(Textures.getUI(), "bronze", "black_shadow").ninePatchDrawable(), 5, 60, 464, 229);
		final ScrollPane messageScrollPane = new ScrollPane(new Label("... loading messages ...", Textures.getSkin()), Textures.getSkin(), "transparent");
		messageScrollPane.setScrollingDisabled(true, false);
		layoutUtils.add(messageScrollPane, 5, 60, 464, 229);

		// The request runs after the view below has been built; the callback then swaps the actor
		// of the inner pane, which is already part of that view.
		ChatBackendCall.list(new ResponseRunner() {
			@Override
			public void jsonResponse(final String jsonResponse) {
				final List<ChatMessage> list = World.getJsonUtils().listFromJson(ChatMessage.class, jsonResponse);
				// If parsing fails, the loading label stays in the pane.
				if (list == null) {
					return;
				}
				Label label;
				String time;
				final Table table = new Table();
				// Each message takes one table row: the sender in a fixed 120 px column, the
				// wrapping text in the widest column, and the relative time in 80 px.
				for (final ChatMessage message : list) {
					time = CommonUtils.duration(CommonUtils.duration(message.getTimestamp()));
					label = new Label(time, Textures.getSkin(), "default-font-12", Color.GRAY);
					label.setAlignment(Align.right);
					final Label sender = new Label(message.getFromName(), Textures.getSkin(), "default-font-16", Color.YELLOW);
					sender.setEllipsis(true);
					final Label content = new Label(message.getMessage(), Textures.getSkin(), "default-font-16", Color.WHITE);
					content.setWrap(true);
					table.add(sender).left().top().width(120);
					table.add(content).left().top().expandX().fillX();
					table.add(label).left().top().width(80).row();
				}
				if (list.isEmpty()) {
					messageScrollPane.setActor(new Label("There is no messages yet... ", Textures.getSkin()));
				} else {
					messageScrollPane.setActor(table);
				}
			}

			@Override
			public void errorResponse(final String message) {
				// On failure the backend message is shown where the history would be.
				messageScrollPane.setActor(new Label(message, Textures.getSkin()));
			}
		}, "Loading private messages of " + playerName, playerId);
		this.contentScrollPane.setActor(layoutUtils.build());
	}

	// //////////////////////////////////////////////////////////////////////
	// List the contact states

	private List<ContactState> unreads() {
		// Requires a non-null cached list; refresh checks this before it calls any of the group
		// methods. States with a null unread count are treated as having none.
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() == null) {
				continue;
			}
			if (state.getMessagesUnread() > 0) {
				result.add(state);
			}
		}
		this.sortContactStates(result);
		return result;
	}

	/**
	 * Incoming requests: peace or cease requests made by the partner, leaving out contacts already
	 * listed as unread.
	 */
	private List<ContactState> requests() {
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() != null && state.getMessagesUnread() > 0) {
				continue;
			}
			if ("peace-request".equals(state.getState())) {
				result.add(state);
			} else if ("war-peace-request".equals(state.getState())) {
				result.add(state);
			}
		}
		this.sortContactStates(result);
		return result;
	}

	/**
	 * Outgoing requests, with their states marked by the "-requested" suffix, again leaving out
	 * unread contacts.
	 */
	private List<ContactState> requested() {
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() != null && state.getMessagesUnread() > 0) {
				continue;
			}
			if ("peace-requested".equals(state.getState())) {
				result.add(state);
			} else if ("war-peace-requested".equals(state.getState())) {
				result.add(state);
			}
		}
		this.sortContactStates(result);
		return result;
	}

	private List<ContactState> peace() {
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() != null && state.getMessagesUnread() > 0) {
				continue;
			}
			if ("peace".equals(state.getState())) {
				result.add(state);
			}
		}
		this.sortContactStates(result);
		return result;
	}

	private List<ContactState> war() {
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() != null && state.getMessagesUnread() > 0) {
				continue;
			}
			if ("war".equals(state.getState())) {
				result.add(state);
			}
		}
		this.sortContactStates(result);
		return result;
	}

	/**
	 * Everything no other group claims, such as a null state or an unrecognised string, so the six
	 * groups together cover the whole cached list.
	 */
	private List<ContactState> others() {
		final List<ContactState> list = World.getContactStates();
		final List<ContactState> result = new ArrayList<ContactState>();
		for (final ContactState state : list) {
			if (state.getMessagesUnread() != null && state.getMessagesUnread() > 0) {
				continue;
			}
			if ("peace-request".equals(state.getState())) {
				continue;
			}
			if ("war-peace-request".equals(state.getState())) {
				continue;
			}
			if ("peace-requested".equals(state.getState())) {
				continue;
			}
			if ("war-peace-requested".equals(state.getState())) {
				continue;
			}
			if ("peace".equals(state.getState())) {
				continue;
			}
			if ("war".equals(state.getState())) {
				continue;
			}
			result.add(state);
		}
		this.sortContactStates(result);
		return result;
	}

	// ////////////////////////////////////////////////////
	// Back call. Update the contact states

	private void updateState(final String partnerId, final String newState) {
		// Reloading after both success and error means the list always shows the server's view,
		// even when a change is refused.
		ContactStateBackendCall.update(new ResponseRunner() {
			@Override
			public void jsonResponse(final String jsonResponse) {
				DiplomacyBar.this.reload();
			}

			@Override
			public void errorResponse(final String message) {
				DiplomacyBar.this.reload();
			}
		}, "Updating the contact state to:" + newState, partnerId, newState);
	}

	public void sortContactStates(final List<ContactState> list) {
		// Partner names are compared case-insensitively; names equal apart from case keep their
		// incoming order because Collections.sort is stable.
		Collections.sort(list, new Comparator<ContactState>() {
			@Override
			public int compare(final ContactState state1, final ContactState state2) {
				return state1.getPartnerName().compareToIgnoreCase(state2.getPartnerName());
			}
		});
	}

	// ////////////////////////////////////////////////////////////////////
	// Count unseen

	private synchronized void countUnseen() {
		// Only jsonResponse is overridden here; the body is parsed with Integer.parseInt and
		// stored in World, and a body that is not a plain integer makes parseInt throw
		// NumberFormatException.
		ContactStateBackendCall.countUnseen(new ResponseRunner() {
			@Override
			public void jsonResponse(final String jsonResponse) {
				World.setUnreadPrivateMessages(Integer.parseInt(jsonResponse));
			}
		}, "Loading the number of diplomacy requests");
	}

}
