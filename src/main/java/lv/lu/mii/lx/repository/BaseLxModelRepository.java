package lv.lu.mii.lx.repository;

/**
 * Base implementation of the ILxModelRepository interface
 * @see ILxModelRepository
 *
 */
public abstract class BaseLxModelRepository<OBJECT, CLASS, ASSOCIATION> implements
		ILxModelRepository<OBJECT, CLASS, ASSOCIATION> {

	/**
	 * 1 based {@link #getCurrSessionID() session id}
	 */
	private long currSessionID; // 1 based
	
	/**
	 * Empty implementation
	 */
	@Override
	public void openRepository() {
		// empty by default
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void closeRepository() {
		// empty by default
	}

	/**
	 * Increases the {@link #getCurrSessionID() current session id}
	 */
	@Override
	public void startSession() {
		++currSessionID;
	}

	/**
	 * Empty implementation
	 */
	@Override
	public void endSession() {
		// empty by default
	}

	/**
	 * @return value of {@link #currSessionID}
	 */
	@Override
	public long getCurrSessionID() {
		return currSessionID;
	}
}
