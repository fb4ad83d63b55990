package app.text;

import java.awt.Container;

/**
 * Implemented by objects that hand their AWT containers to callers.
 */
public interface ContainerProvider {
	/** Returns the containers provided by this object. */
	Container[] getContainers();
} // ContainerProvider
