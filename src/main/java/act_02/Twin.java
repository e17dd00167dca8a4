/*
 * MIDlet entry point. The first startApp stores itself in the static instance, creates the
 * GameCanvas and shows it. Later calls skip that setup because game is already set. Pausing
 * forwards to the canvas, and destroying clears the display and notifies the platform.
 */
package act_02;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

public class Twin extends MIDlet {

	// instance 为本类引用, game 为游戏画布, display 为显示对象
	public static Twin instance = null;

	public GameCanvas game = null;

	public Display display = null;

	public final void startApp() {
		if (game == null) {
			instance = this;
			game = new GameCanvas();
			display = Display.getDisplay(instance);
			display.setCurrent(game);

			// 读取本机主机名, 结果未使用
			String hostName = System.getProperty("microedition.hostname");
		}
	}

	public final void pauseApp() { // 应用程序进入暂停状态时调用
		game.pauseGame();
	}

	public final void destroyApp(boolean unconditional) {// 应用程序销毁时调用, 清空显示对象并退出
		display.setCurrent(null);
		notifyDestroyed();
	}

}
