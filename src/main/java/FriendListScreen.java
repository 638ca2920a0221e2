/*
 * Friend screen with an "添加好友" button, two tabs (friends and requests) and, below them, one paged
 * scrollable list for the active tab. update routes keys to exactly one focus area per frame: the
 * button, the tabs, or the visible list. UP and DOWN move focus between them. onAction handles the
 * button, tab switches, row actions and pager items. Each list is rebuilt from its cached vector.
 * Fetching a page goes through GameCore paged calls, whose totalPages and currentPage globals are
 * copied right after each call. The first friends page is fetched synchronously in the
 * constructor, while later reloads run on FriendLoadThread or RequestLoadThread behind the loading
 * indicator.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;

public final class FriendListScreen extends BaseScreen
{
	public Vector friends;
	/**
	 * Set by any row action in either list, so it holds the last friend or requester acted on.
	 */
	public static UserProfile selectedFriend = null;
	/**
	 * friendPage is the page to request next, and friendCurrentPage and friendTotalPages are what
	 * the last fetch reported.
	 */
	private int friendPage;
	private int friendPageSize;
	private int friendTotalPages;
	private int friendCurrentPage;
	public MenuPanel friendMenu;
	public MenuPanel requestMenu;
	private Vector requests;
	private int requestPage;
	private int requestPageSize;
	private int requestTotalPages;
	private int requestCurrentPage;
	/**
	 * Layout cursor, advanced downward as the button, the tabs and then the list are placed.
	 */
	private int nextY;
	private Button addButton;
	private MenuPanel tabs;

	public FriendListScreen() {
		friendPage=1;
		friendPageSize=10;
		requestPage=1;
		requestPageSize=10;
		
		this.title = "好友";
		this.style = 2;
		// Fetched before layout because buildFriendList below iterates friends.
		this.loadFriends();

		this.font = UiUtils.defaultFont;
		this.nextY=this.contentY;

		// For example, contentY 40 puts the button at 42, the tabs at 65 (42+21+2) and the list at
		// 90.
		this.nextY+=2;

		addButton=new Button("添加好友", UiUtils.largeFont, UiUtils.largeFont.stringWidth("添加好友"));
		addButton.x = contentX+(contentWidth-addButton.width)/2;
		addButton.y = nextY;
		addButton.height = 21;
		addButton.focused=false;
		addButton.style = 1;
		addButton.font = UiUtils.largeFont;
		addComponent(addButton);
		nextY+=addButton.height;
		nextY+=2;

		tabs=createTabs("好友列表","好友请求",contentX,nextY,contentWidth,25,6);
		tabs.focused=true;
		tabs.resetSelection();
		nextY+=25;

		buildFriendList();
		addComponent(friendMenu);
		friendMenu.focused=false;
	}

	private void loadFriends(){
		// Total and current page are read from GameCore right after the fetch. friendPage then
		// takes the reported page, so paging continues from the page actually returned.
		friends = GameCore.getFriends(friendPage,friendPageSize);
		this.friendTotalPages = GameCore.totalPages;
		this.friendCurrentPage = GameCore.currentPage;
		friendPage = this.friendCurrentPage;
	}
	public final void update() {
		super.update();

		// The button reacts to released keys, while the tabs and lists react to pressed keys.
		if(addButton.focused){
			switch(Keys.releasedKey){
			case Canvas.DOWN:
				addButton.focused=false;
				tabs.focused=true;
				break;
			case Canvas.FIRE:
				addButton.press();
				break;
			}
			// Returning here and after each focus area keeps a single key from being handled by
			// two areas.
			return;
		}
		if(tabs.focused){
			tabs.update();
			switch(Keys.pressedKey){
			case Canvas.UP:
				addButton.focused=true;
				tabs.focused=false;
				break;
			case Canvas.DOWN:
				// DOWN from the tabs enters whichever list the selected tab shows, starting at its
				// first row.
				if(tabs.selectedIndex==0){
					addButton.focused=false;
					tabs.focused=false;

					friendMenu.focused=true;
					friendMenu.resetSelection();
				}else if(tabs.selectedIndex==1){
					addButton.focused=false;
					tabs.focused=false;
					requestMenu.focused = true;
					requestMenu.resetSelection();
				}
				break;
			}
			return;
		}
		if(friendMenu!=null){
			if(friendMenu.focused){
				// UP on the first row, or on an empty list, hands focus back to the tabs. The
				// row's inner selection is cleared and selectedIndex set to -1 so no row stays
				// highlighted.
				if(Keys.pressedKey==Canvas.UP && (friendMenu.selectedIndex==0 || friendMenu.items.size()==0)){
					tabs.focused=true;

					friendMenu.focused=false;
					ListItem item=(ListItem) friendMenu.getSelected();
					item.content.focused=false;

					friendMenu.selectedIndex=-1;
					friendMenu.refresh();
				}else{
					friendMenu.update();
				}
				return;
			}
		}
		if(requestMenu!=null){
			if(requestMenu.focused){
				if(Keys.pressedKey==Canvas.UP && (requestMenu.selectedIndex==0 || requestMenu.items.size()==0)){
					tabs.focused=true;

					requestMenu.focused=false;
					ListItem item=(ListItem) requestMenu.getSelected();
					item.content.focused=false;

					requestMenu.selectedIndex=-1;
					requestMenu.refresh();
				}else{
					requestMenu.update();
				}
				return;
			}
		}
	}

	public final void onAction(Object source, int code) {
		super.onAction(source, code);
		if(source==addButton){
			GameCore.navigator.state = 52;
			return;
		}
		// Tab switches rebuild from cached data. Friends are not refetched. Requests are fetched
		// only the first time, when requestMenu is still null.
		if(source==tabs){
			if(tabs.selectedIndex==0){
				// Both lists are removed before one is re-added, so at most one list is in
				// components.
				components.removeElement(requestMenu);
				components.removeElement(friendMenu);
				buildFriendList();
				components.addElement(friendMenu);
				friendMenu.focused=false;
				if(requestMenu!=null)
					requestMenu.focused=false;
			}else if(tabs.selectedIndex==1){
				if(requestMenu==null){
					reloadRequests();
				}else{
					components.removeElement(friendMenu);
					components.removeElement(requestMenu);
					buildRequestList();
					components.addElement(requestMenu);
					friendMenu.focused=false;
					requestMenu.focused=false;
				}
			}
			return;
		}
		if(source==friendMenu){
			MenuItem menuItem = friendMenu.getSelected();
			// Type 0 items are person rows. Type 1 is the pager row, a ListItem whose content
			// holds the page buttons.
			switch(menuItem.type){
			case 0:
				// The friends index equals the menu index because rows were added in friends
				// order, with the pager after them.
				selectedFriend=(UserProfile) friends.elementAt(friendMenu.selectedIndex);
				ListItem item=(ListItem) friendMenu.getSelected();
				// Inner focus order is send message (state 9), view (state 111 with ProfileState
				// set) and delete (ConfirmDialog).
				if(item.content.selectedIndex==0){
					FriendSelection.target = (UserProfile) friends.elementAt(friendMenu.selectedIndex);
					GameCore.navigator.state = 9;
				}else if(item.content.selectedIndex==1){
					UiUtils.log("...............xiang xi ye............");
					ProfileState.user=(UserProfile) friends.elementAt(friendMenu.selectedIndex);
					ProfileState.backTitle = "好友首页";
					GameCore.navigator.state = 111;
					UiUtils.log("...............xiang xi ye............");
				}else if(item.content.selectedIndex==2){
					selectedFriend=(UserProfile) friends.elementAt(friendMenu.selectedIndex);
					ConfirmDialog dlg=new ConfirmDialog(this);
					dlg.setMessage("确认删除?");
					GameCore.dialogs[1] = dlg;
				}
				break;
			case 1:
				item=(ListItem) menuItem;
				// -1 means no pager button is focused, so the press is ignored.
				if(item.content.selectedIndex==-1){
					return;
				}
				// An item whose text matches this label steps back a page, per the prePage log.
				// Any other focused pager item steps forward.
				if(((MenuItem)item.content.focusItems.elementAt(item.content.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")){
					UiUtils.log("...prePage");
					friendPage--;
					reloadFriends();
				}else{
					UiUtils.log("...nextPage");
					friendPage++;
					reloadFriends();
				}
				break;
			}
			return;
		}
		if(source==requestMenu){
			MenuItem menuItem = requestMenu.getSelected();
			switch(menuItem.type){
			case 0:
				selectedFriend=(UserProfile) requests.elementAt(requestMenu.selectedIndex);
				ListItem item=(ListItem) requestMenu.getSelected();
				if(item.content.selectedIndex==0){
					// Accept runs on this thread before the request list is refetched in the
					// background.
					GameCore.acceptFriend(selectedFriend.openId);
					reloadRequests();
				}else if(item.content.selectedIndex==1){
					// Ignore needs confirmation. The dialog gets this screen so it can call
					// ignoreRequest, which ignores and reloads.
					IgnoreDialog dlg=new IgnoreDialog(this);
					dlg.setMessage("确认忽略?");
					GameCore.dialogs[1] = dlg;
				}
				break;
			case 1:
				item=(ListItem) menuItem;
				if(item.content.selectedIndex==-1){
					return;
				}
				if(((MenuItem)item.content.focusItems.elementAt(item.content.selectedIndex)).text.equals("\u4e0a\u4e00\u9875")){
					UiUtils.log("...prePage");
					requestPage--;
					reloadRequests();
				}else{
					UiUtils.log("...nextPage");
					requestPage++;
					reloadRequests();
				}
				break;
			}
			return;
		}
	}

	/**
	 * Creates a new ListPanel on every call. Each row shows nickname, place, and three focusable
	 * actions in the order that onAction's inner index 0–2 expects.
	 */
	public final void buildFriendList() {
		friendMenu=new ListPanel();
		friendMenu.setWidth(contentWidth);
		friendMenu.scrollable = true;
		friendMenu.focused=false;
		friendMenu.owner=this;

		for(int index = 0; index < friends.size(); ++index) 
		{
			UserProfile user = (UserProfile)friends.elementAt(index);
			ListItem listItem = new ListItem();
			listItem.width = friendMenu.width;
			Container row = new Container();
			row.indent = 5;
			row.lineSpacing = 2;
			row.spacing = 2;
			row.font = UiUtils.defaultFont;
			row.autoWrap = false;
			listItem.setContent(row);
			row.addText(user.nickname, 0);
			// On a 240 px screen the threshold is 110 px. A wider nickname pushes the place onto
			// its own line, and otherwise the place sits at half the list width.
			if ((UiUtils.defaultFont.stringWidth(user.nickname)) >= (screenWidth / 2) - 10) {
				String place = user.province + user.city;
				row.addText(place, 0);
			} else {
				String place = user.province + user.city;
				row.appendText(place, 0).x = friendMenu.width / 2;
			}

			row.focusItems.addElement(row.addText("发信息", 0x59A9DE));
			MenuItem viewItem = new MenuItem(0x59A9DE, "查看", row.font);
			row.appendItem(viewItem);
			// Action gaps are 5 px on screens narrower than 200 px and 10 px otherwise.
			if (screenWidth < 200) {
				viewItem.x += 5;
			} else {
				viewItem.x += 10;
			}

			row.focusItems.addElement(row.items.lastElement());
			MenuItem deleteItem = new MenuItem(0x59A9DE, "删除", row.font);
			row.appendItem(deleteItem);
			if (screenWidth < 200) {
				deleteItem.x += 5;
			} else {
				deleteItem.x += 10;
			}

			row.focusItems.addElement(row.items.lastElement());
			row.focused = false;
			row.select(0);
			listItem.setContent(row);
			friendMenu.addItem(listItem);
			listItem.setContent(row);
		}

		// An empty list gets a placeholder row and no pager. The byte argument for a 240 px screen
		// is 6.
		if (friends.size() == 0) {
			friendMenu.addItem(UiUtils.createEmptyRow(friendMenu.width, (byte)(screenWidth / 40)));
		} else {
			UiUtils.addPager(friendMenu, screenWidth, friendTotalPages,
					friendCurrentPage);
		}

		// The list fills down to contentHeight + 25. For example, contentHeight 260 and nextY 90
		// give a height of 195.
		friendMenu.setBounds(contentX, nextY,
				contentWidth, contentHeight + 25 - nextY);
		friendMenu.focused = false;
	}

	/**
	 * Same layout as the friend list but with two actions, accept (index 0) and reject (index 1).
	 * It needs requests and friendMenu to be non-null.
	 */
	public final void buildRequestList() {
		requestMenu = new ListPanel();
		requestMenu.setWidth(contentWidth);
		requestMenu.scrollable = true;
		requestMenu.focused = false;
		requestMenu.owner = this;

		for(int index = 0; index < requests.size(); ++index) {
			UserProfile user = (UserProfile)requests.elementAt(index);
			ListItem listItem = new ListItem();
			listItem.width = friendMenu.width;
			Container row = new Container();
			row.indent = 5;
			row.lineSpacing = 2;
			row.spacing = 2;
			row.font = UiUtils.defaultFont;
			row.autoWrap = false;
			listItem.setContent(row);
			row.addText(user.nickname, 0);
			// The place always starts at half the width, with no wrapping check.
			row.appendText(user.province + user.city, 0).x = friendMenu.width / 2;
			row.focusItems.addElement(row.addText("添加", 0x59A9DE));
			MenuItem rejectItem = new MenuItem(0x59A9DE, "拒绝", row.font);
			row.appendItem(rejectItem);
			rejectItem.x = requestMenu.width / 2;
			row.focusItems.addElement(row.items.lastElement());
			row.focused = false;
			row.select(0);
			listItem.setContent(row);
			requestMenu.addItem(listItem);
			listItem.setContent(row);
		}

		if (requests.size() == 0) {
			requestMenu.addItem(UiUtils.createEmptyRow(requestMenu.width, (byte)(screenWidth / 40)));
		} else {
			UiUtils.addPager(requestMenu, screenWidth, requestTotalPages, requestCurrentPage);
		}

		requestMenu.setBounds(contentX, nextY, contentWidth, contentHeight + 25 - nextY);
		requestMenu.focused = false;
	}

	/**
	 * friendPage has already been stepped by the caller, so the thread fetches the new page.
	 */
	private void reloadFriends(){
		GameCore.showLoading();
		new FriendLoadThread(this).start();
	}

	private void reloadRequests(){
		GameCore.showLoading();
		new RequestLoadThread(this).start();
	}

	public final void goBack() {
		GameCore.navigator.state = 0;
	}
	/**
	 * Static entry points that fetch a page into the screen's fields, without rebuilding its list.
	 */
	static void loadData(FriendListScreen screen) {
		screen.loadFriends();
	}
	static void loadRequests(FriendListScreen screen) {
		screen.requests = GameCore.getFriendRequests(
				screen.requestPage, screen.requestPageSize);
		screen.requestTotalPages = GameCore.totalPages;
		screen.requestCurrentPage = GameCore.currentPage;
		// The same page bookkeeping as loadFriends, applied to the request list.
		screen.requestPage = screen.requestCurrentPage;
	}
	static void ignoreRequest(FriendListScreen screen, UserProfile user) {
		GameCore.ignoreRequest(user.openId);
		screen.reloadRequests();
	}

}
