// Stand-in for the ad library's report parameters handed to a custom ReportCallback.
package report;

public class ReportParams {
}
