package flac500.gui.kernel;

// Was this object's interface valid (before it was read)
public interface VerifyFace
{
	/**
	 * Return true when the current input is acceptable; false rejects it.
	 */
	public boolean verify();
}
