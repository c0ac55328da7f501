package qualerix.entities.widget;

/**
 * The package a widget comes from, the type of RKWidget's from. Nothing reads a field of it yet.
 */
public class RKWidgetPackageInfo {
}
