/**
 * For dialog choice 1, execute moves the navigator to state 3. Any other choice only blocks the
 * calling thread for 600 ms.
 */
final class ChallengeErrorDialog extends BaseTask {
    public final void execute() {
        if(choice==1) {
            GameCore.navigator.state = 3;
        }else{
			try {
				Thread.sleep(600L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

    }
}
