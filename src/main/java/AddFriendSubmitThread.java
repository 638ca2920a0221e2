/**
 * Runs off the UI thread. It trims the screen's nickname and phone text, with null fields becoming
 * empty strings, and passes them to AccountService.searchFriend. It then switches the navigator to
 * state 53 and hides the loading indicator.
 */
final class AddFriendSubmitThread extends Thread {
	private AddFriendScreen screen;

	AddFriendSubmitThread(AddFriendScreen owner) {
		this.screen = owner;
	}

	public final void run() {
		String name;
		if(this.screen.nameField.text!=null){
			name=this.screen.nameField.text.trim();
		}else{
			name="";
		}
		if(name==null){
			name="";
		}
		AccountService.searchFriend(name, this.screen.phoneField.text==null?"":this.screen.phoneField.text.trim());
		
		GameCore.navigator.state = 53;
		GameCore.hideLoading();
	}

	
}
