/*
 * Runs registered tasks once per frame in priority-level order, with each level kept in its own
 * Vector. update walks the levels from index 0 upward and iterates a clone of each level, so tasks
 * may add or remove tasks while it runs. A task whose update returns false has its destructor
 * called and is then removed.
 */
package bravinia;

import java.util.Enumeration;
import java.util.Vector;

public class TaskManager {
	private Vector[] table;

	/**
	 * コンストラクタ
	 * 
	 * @param tSize
	 *            優先度の数
	 * @param tDepth
	 *            1つの優先度に割り当てる数
	 */
	public TaskManager(int tSize, int tDepth) {
		table = new Vector[tSize];
		for (int i = 0; i < table.length; ++i) {
			table[i] = new Vector(tDepth);
		}
	}

	/**
	 * Taskの登録
	 * 
	 * @param task
	 *            登録するタスク
	 * @param level
	 *            優先度
	 * @return true 成功 false 失敗
	 */
	public boolean create(Task task, int level) {
		// A negative level is not rejected here and throws ArrayIndexOutOfBoundsException.
		if (level < table.length) {
			Vector vector = table[level];
			vector.addElement(task);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 全てのタスク登録を解除する
	 */
	public void destroy() {
		Vector vector;

		for (int i = 0; i < table.length; ++i) {
			vector = table[i];
			// Tasks are dropped without their destructors being called.
			vector.removeAllElements();
		}
	}

	/**
	 * 更新処理 argvは各タスクのupdate/destructorに渡される
	 */
	public void update(Object argv) {
		Vector vector;
		Task task;
		Enumeration eve;
		for (int i = 0; i < table.length; ++i) {
			vector = table[i];
			// The clone is taken when the level is reached, so a task added to a later level
			// during this pass runs in the same frame, while one added to an earlier level waits
			// for the next frame.
			eve = ((Vector) vector.clone()).elements();
			if (eve.hasMoreElements()) {
				task = (Task) eve.nextElement();
			} else {
				task = null;
			}
			while (task != null) {
				Task lastTask = task;
				if (eve.hasMoreElements()) {
					task = (Task) eve.nextElement();
				} else {
					task = null;
				}

				if (!lastTask.update(argv)) {
					lastTask.destructor(argv);
					vector.removeElement(lastTask);
					System.gc();
				}
			}
		}
	}
}
