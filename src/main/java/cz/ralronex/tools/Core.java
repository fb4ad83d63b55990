package cz.ralronex.tools;

/**
 * Anchor of the shared resources: the folder that holds this class or its jar keeps the settings
 * and data files, its package holds the pictures and the Core resource bundle.
 */
public class Core {
}
