package eu.weldaria.games.views;

/**
 * The tournament table's "tickThread": made by the board but started nowhere, so it only carries the
 * running flag that the board clears when it stops its threads.
 */
public class ChatPanelView extends Thread {
	public volatile boolean running = true;

	public ChatPanelView(GameBoardViewTour view) {
		setName("ChatPanelView");
	}

	public void run() {
		while (running) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
