package eu.weldaria.games;

/**
 * Start-up work that GameApp runs off the main thread; it marks the application as loaded.
 */
public class StartupTask extends Thread {
	private final GameApp app;

	public StartupTask(GameApp app) {
		this.app = app;
	}

	@Override
	public void run() {
		app.isLoaded = true;
	}
}
