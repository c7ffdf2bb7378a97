// Stand-in for XCL-Charts' PieData: one slice of a pie chart (key, label text, percentage, colour), held
// for PieChart01View to draw.
package org.xclcharts.chart;

public class PieData {

	private final String key;
	private final String label;
	private final double percentage;
	private final int sliceColor;

	public PieData(String key, String label, double percentage, int sliceColor) {
		this.key = key;
		this.label = label;
		this.percentage = percentage;
		this.sliceColor = sliceColor;
	}

	public String getKey() {
		return key;
	}

	public String getLabel() {
		return label;
	}

	public double getPercentage() {
		return percentage;
	}

	public int getSliceColor() {
		return sliceColor;
	}
}
