package bravinia;

/**
 * Per-frame work run by TaskManager. When update returns false, destructor is called and the task
 * is unregistered.
 */
public abstract class Task
{

	/**
	 * 登録を外すときに自動で呼ばれる
	 */
	public abstract void destructor(Object argv);

	/**
	 * 毎フレーム呼ばれる
	 * false → 登録を外す true → そのまま
	 */
	public abstract boolean update(Object argv);

}
