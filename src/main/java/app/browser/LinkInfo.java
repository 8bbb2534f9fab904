package app.browser;

/**
 * What PlayerDefaults reports about a page beside its links. Its callers read nothing from it.
 */
public class LinkInfo {
}
