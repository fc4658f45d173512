/*
 * Enumerates the named text styles a report item can carry.
 */
package luwa.marlin.freighter.model.report.detail;

public enum FontStyle {

    normal,
    emphasized,
    important,
    primaryInformation,
    sectionHeadline,
    reportHeadline;
}
