package TorvoLix;

import org.eclipse.swt.widgets.Composite;
import org.jfree.chart.JFreeChart;
import org.jfree.experimental.chart.swt.ChartComposite;

/**
 * The SWT chart panel of the oscillograph. Below minimumDrawSize pixels (width or height) the chart
 * is drawn at that size and scaled down instead of being squeezed; the other settings are the
 * ChartComposite defaults (properties, save, print and zoom menu entries, tooltips, no buffer).
 */
public class MyScrollChartComposite extends ChartComposite {

	public MyScrollChartComposite(Composite comp, int style, JFreeChart chart, int minimumDrawSize) {
		super(comp, style, chart, DEFAULT_WIDTH, DEFAULT_HEIGHT, minimumDrawSize, minimumDrawSize,
				DEFAULT_MAXIMUM_DRAW_WIDTH, DEFAULT_MAXIMUM_DRAW_HEIGHT, DEFAULT_BUFFER_USED,
				true, true, true, true, true);
	}
}
