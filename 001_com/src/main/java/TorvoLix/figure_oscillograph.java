/*
 * Shows up to sixteen live channels as JFreeChart time series inside an SWT composite.
 * Construction names the channels, builds one TimeSeries per channel, seeds each with a zero
 * point, puts them into a chart and starts a background thread. Every 20 ms that thread queues
 * work on the UI thread. The work takes the pending text records from the desktop target, parses
 * them into channel-index to value pairs in valueCol, appends values for enabled channels, passes
 * the selected channel's value to the chart viewer, and records start and end periods when
 * historyEnter is set. The per-channel arrays, series numbers, dataset order and renderer paint
 * indices all use channel number 0..15.
 */
package TorvoLix;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.time.Millisecond;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;
import org.jfree.experimental.chart.swt.ChartComposite;
import org.jfree.ui.RectangleEdge;

public class figure_oscillograph extends Composite {
	public String name = "figure_oscillograph";
	private ChartComposite frame;

	/**
	 * Maps a channel index as decimal text ("0".."15") to the value string from the latest batch.
	 * refresh clears it before parsing, so it holds only the current tick's values, and
	 * refreshView reads it after refresh.
	 */
	Map<String,String> valueCol = new HashMap<String,String>();
	public List<String> ValueNameArray = new ArrayList<String>();//通道名字数组
	/**
	 * Holds one entry per channel, indexed by channel number like the two arrays below and
	 * ValueNameArray.
	 */
	public int[] ValueTypeArray = new int[]{8,8,8,8,8,8,8,8,8,8,8,8,8,8,8,8};//数据类型 8 16 32 64
	public boolean[] ValueIsUnsignedArray = new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true};//是否无符号 true   false
	/**
	 * refresh adds no point for a channel whose flag is false, so a disabled channel's line stops
	 * growing but keeps its existing points.
	 */
	public boolean[] ValueEnableArray = new boolean[]{true,true,true,true,true,true,true,true,true,true,true,true,true,true,true,true};//是否显示各通道参数   true   false
																																			
	/**
	 * The call is applied only when num is below ValueNameArray.size(), which is 16 after
	 * construction. A negative num passes that check and then fails on the array index. A null
	 * name keeps the current name. Renaming changes only the list, not the key the TimeSeries got
	 * at construction.
	 */
	public void setOneChanelMessage(boolean enable, int num,String name,long Addr,int Len,boolean IsUnsigned,int DataType) {
		if (num < ValueNameArray.size()) {
			ValueEnableArray[num]=enable;
			if (name!=null) {ValueNameArray.set(num, name);;}
			ValueIsUnsignedArray[num]=IsUnsigned;
			ValueTypeArray[num]=DataType;
		}
	}

	/**
	 * Width of the visible time window in milliseconds; createChart and both zoom methods pass it
	 * to the domain axis as its fixed auto range.
	 */
	public double WatchTimeLongSet=5000;//设定的观察曲线长度	5s时间
	private TimeSeries SeriesValue1;
	private TimeSeries SeriesValue2;
	private TimeSeries SeriesValue3;
	private TimeSeries SeriesValue4;
	private TimeSeries SeriesValue5;
	
	private TimeSeries SeriesValue6;
	private TimeSeries SeriesValue7;
	private TimeSeries SeriesValue8;
	private TimeSeries SeriesValue9;
	private TimeSeries SeriesValue10;
	
	private TimeSeries SeriesValue11;
	private TimeSeries SeriesValue12;
	private TimeSeries SeriesValue13;
	private TimeSeries SeriesValue14;
	private TimeSeries SeriesValue15;
	private TimeSeries SeriesValue16;
	/**
	 * Set by saveTime from SeriesValue1's next period; both stay null until saveTime runs with
	 * historyEnter true.
	 */
	public RegularTimePeriod startTimeValue;
	public RegularTimePeriod endTimeValue;
	/**
	 * Lets saveTime capture startTimeValue once and then only move endTimeValue.
	 */
	public boolean ValueNewStart = true;

	/**
	 * 30 * 24 * 3600 * 1000 = 2,592,000,000 ms, which is above the int maximum of 2,147,483,647;
	 * the 30L makes the product long so it does not overflow.
	 */
	private long period = 30L * 24 * 3600 * 1000;//数据保留时间 30天
	
	private JFreeChart viewChart;
	
	public boolean historyEnter = false;
	/**
	 * The polling loop and each queued task check this flag, so setting it false stops updates,
	 * and the thread ends after its current sleep.
	 */
	public boolean isopened = true;
	
	

	public figure_oscillograph(Composite parent, int style) {
		super(parent, style);
		this.setLayout(new GridLayout());
		createSurface(this);
	}

	private void createSurface(Composite comp) {
		createDataComp(comp);
	}

	private void createDataComp(Composite comp) {
		// comp is this composite here, so FillLayout replaces the GridLayout set in the
		// constructor.
		comp.setLayout(new FillLayout());
		
		// Names must exist before the series are built, because each TimeSeries takes its key from
		// ValueNameArray.get(i); the list size also bounds setOneChanelMessage.
		ValueNameArray.add("CH1");
		ValueNameArray.add("CH2");
		ValueNameArray.add("CH3");
		ValueNameArray.add("CH4");
		ValueNameArray.add("CH5");
		ValueNameArray.add("CH6");
		ValueNameArray.add("CH7");
		ValueNameArray.add("CH8");
		ValueNameArray.add("CH9");
		ValueNameArray.add("CH10");
		ValueNameArray.add("CH11");
		ValueNameArray.add("CH12");
		ValueNameArray.add("CH13");
		ValueNameArray.add("CH14");
		ValueNameArray.add("CH15");
		ValueNameArray.add("CH16");
		SeriesValue1= new TimeSeries(ValueNameArray.get(0), Millisecond.class);
		SeriesValue2= new TimeSeries(ValueNameArray.get(1), Millisecond.class);
		SeriesValue3= new TimeSeries(ValueNameArray.get(2), Millisecond.class);
		SeriesValue4= new TimeSeries(ValueNameArray.get(3), Millisecond.class);
		SeriesValue5= new TimeSeries(ValueNameArray.get(4), Millisecond.class);
			
		SeriesValue6= new TimeSeries(ValueNameArray.get(5), Millisecond.class);
		SeriesValue7= new TimeSeries(ValueNameArray.get(6), Millisecond.class);
		SeriesValue8= new TimeSeries(ValueNameArray.get(7), Millisecond.class);
		SeriesValue9= new TimeSeries(ValueNameArray.get(8), Millisecond.class);			
		SeriesValue10= new TimeSeries(ValueNameArray.get(9), Millisecond.class);
				
		SeriesValue11= new TimeSeries(ValueNameArray.get(10), Millisecond.class);
		SeriesValue12= new TimeSeries(ValueNameArray.get(11), Millisecond.class);
		SeriesValue13= new TimeSeries(ValueNameArray.get(12), Millisecond.class);
		SeriesValue14= new TimeSeries(ValueNameArray.get(13), Millisecond.class);
		SeriesValue15= new TimeSeries(ValueNameArray.get(14), Millisecond.class);
		SeriesValue16= new TimeSeries(ValueNameArray.get(15), Millisecond.class);
		
				
		
		// With Millisecond periods, this age limit makes each series drop points older than about
		// 30 days as new ones are added.
		SeriesValue1.setMaximumItemAge(period);
		SeriesValue2.setMaximumItemAge(period);
		SeriesValue3.setMaximumItemAge(period);
		SeriesValue4.setMaximumItemAge(period);
		SeriesValue5.setMaximumItemAge(period);
		
		SeriesValue6.setMaximumItemAge(period);
		SeriesValue7.setMaximumItemAge(period);
		SeriesValue8.setMaximumItemAge(period);
		SeriesValue9.setMaximumItemAge(period);			
		SeriesValue10.setMaximumItemAge(period);
				
		SeriesValue11.setMaximumItemAge(period);
		SeriesValue12.setMaximumItemAge(period);
		SeriesValue13.setMaximumItemAge(period);
		SeriesValue14.setMaximumItemAge(period);
		SeriesValue15.setMaximumItemAge(period);
		SeriesValue16.setMaximumItemAge(period);
		
		// Gives every series one point before the first refresh, so SeriesValue1 already has a
		// last period when saveTime first reads it.
		SeriesValue1.add(new Millisecond(), 0d);
		SeriesValue2.add(new Millisecond(), 0d);
		SeriesValue3.add(new Millisecond(), 0d);
		SeriesValue4.add(new Millisecond(), 0d);
		SeriesValue5.add(new Millisecond(), 0d);
		
		SeriesValue6.add(new Millisecond(), 0d);
		SeriesValue7.add(new Millisecond(), 0d);
		SeriesValue8.add(new Millisecond(), 0d);
		SeriesValue9.add(new Millisecond(), 0d);
		SeriesValue10.add(new Millisecond(), 0d);
				
		SeriesValue11.add(new Millisecond(), 0d);
		SeriesValue12.add(new Millisecond(), 0d);
		SeriesValue13.add(new Millisecond(), 0d);
		SeriesValue14.add(new Millisecond(), 0d);
		SeriesValue15.add(new Millisecond(), 0d);
		SeriesValue16.add(new Millisecond(), 0d);
		
		if(historyEnter == true) {
			startTimeValue = SeriesValue1.getNextTimePeriod();
		}
		
		// createDataset adds the series in order 1..16, so dataset series i is channel i, matching
		// the renderer paint indices and valueCol keys.
		viewChart = createChart(createDataset());
		new MyScrollChartComposite(comp, comp.getStyle(), viewChart, 300);
		


		//后台线程每20ms在UI线程中刷新一次曲线
		new Thread() {
			public void run() {
				new chartView();
				
				// The loop runs only while this chart is open and chartView.isViewerShow is true;
				// once either is false the thread exits, and nothing in this class starts it
				// again.
				while (isopened && chartView.isViewerShow) {
					// Chart data and widgets are updated on the SWT UI thread; asyncExec returns
					// at once, so the loop's 20 ms pace does not wait for that work.
					Display.getDefault().asyncExec(new Runnable() {
						public void run() {
							// Checked again because a queued task can run after isopened has been
							// set false.
							if (isopened) {
								// An exception from a malformed record or value is swallowed, and
								// the steps after the failing one are skipped for that tick.
								try {
									refresh();
									refreshView();
								    saveTime();	
								} catch (Exception e) {
								}
							}

						}

					});
					try {
						// A 20 ms pause gives about 50 queued updates per second.
						Thread.sleep(20);
					} catch (Exception e) {
					}
				}
			}
		}.start();
	}
	public void zoom_IN() {
		// Doubles the visible span, for example 5000 ms to 10000 ms, so more past data fits on the
		// axis.
		WatchTimeLongSet*=2;
		viewChart.getXYPlot().getDomainAxis().setFixedAutoRange(WatchTimeLongSet);
	}
	
	public void zoom_OUT() {
		// Halves the visible span, for example 5000 ms to 2500 ms; repeated calls have no lower
		// bound.
		WatchTimeLongSet/=2;
		viewChart.getXYPlot().getDomainAxis().setFixedAutoRange(WatchTimeLongSet);
	}
	
	private void refresh() {

		List<String> listValue = MyOscillographDesktop.getDesktop().getTarget().getFigure_oscillograph();
		
		// The taken list is replaced with an empty one before parsing, so each record is handled
		// once even if parsing later throws and the rest of the batch is lost.
		MyOscillographDesktop.getDesktop().getTarget().setFigure_oscillograph(new ArrayList<String>());
		valueCol.clear();
		for (int i = 0; i < listValue.size(); i++) {

			// Example: "figure_oscillographdata:3-Symbol:foo:value:12.5" gives numId "3" and invar
			// ":value:12.5", which becomes "12.5". A record without "-" or ":value:" makes
			// substring throw, and the catch in the UI task absorbs it.
			String instr = listValue.get(i).replace("figure_oscillographdata:", "");
			String numId = instr.substring(0, instr.indexOf("-"));
			instr = instr.substring(instr.indexOf("-") + 1);
			String invar = instr.substring(instr.indexOf(":value:"));
			instr = instr.replace(invar, "");

			instr = instr.replace("Symbol:", "");
			instr = instr.replace("Addr:", "");
			invar = invar.replace(":value:", "");
			
			// If one batch has two records for the same channel, the later one overwrites the
			// earlier, so each channel gets at most one point per tick.
			valueCol.put(numId, invar);

		}
		// Each enabled channel with a value gets one point stamped with the current millisecond.
		// Double.valueOf throws on non-numeric text, and the channels after it are then skipped
		// for that tick.
		if (valueCol.get("0")!=null && ValueEnableArray[0]) {
			
				SeriesValue1.add(new Millisecond(), Double.valueOf(valueCol.get("0")));
			 
			
		}
		if (valueCol.get("1")!=null && ValueEnableArray[1]) {
			SeriesValue2.add(new Millisecond(), Double.valueOf(valueCol.get("1")));
		}
		if (valueCol.get("2")!=null && ValueEnableArray[2]) {
			SeriesValue3.add(new Millisecond(), Double.valueOf(valueCol.get("2")));
		}
		if (valueCol.get("3")!=null && ValueEnableArray[3]) {
			SeriesValue4.add(new Millisecond(), Double.valueOf(valueCol.get("3")));
		}
		if (valueCol.get("4")!=null && ValueEnableArray[4]) {
			SeriesValue5.add(new Millisecond(), Double.valueOf(valueCol.get("4")));
		}
		
		if (valueCol.get("5")!=null && ValueEnableArray[5]) {
			SeriesValue6.add(new Millisecond(), Double.valueOf(valueCol.get("5")));
		}
		if (valueCol.get("6")!=null && ValueEnableArray[6]) {
			SeriesValue7.add(new Millisecond(), Double.valueOf(valueCol.get("6")));
		}
		if (valueCol.get("7")!=null && ValueEnableArray[7]) {
			SeriesValue8.add(new Millisecond(), Double.valueOf(valueCol.get("7")));
		}
		if (valueCol.get("8")!=null && ValueEnableArray[8]) {
			SeriesValue9.add(new Millisecond(), Double.valueOf(valueCol.get("8")));
		}
		if (valueCol.get("9")!=null && ValueEnableArray[9]) {
			SeriesValue10.add(new Millisecond(), Double.valueOf(valueCol.get("9")));
		}
		
		if (valueCol.get("10")!=null && ValueEnableArray[10]) {
			SeriesValue11.add(new Millisecond(), Double.valueOf(valueCol.get("10")));
		}
		if (valueCol.get("11")!=null && ValueEnableArray[11]) {
			SeriesValue12.add(new Millisecond(), Double.valueOf(valueCol.get("11")));
		}
		if (valueCol.get("12")!=null && ValueEnableArray[12]) {
			SeriesValue13.add(new Millisecond(), Double.valueOf(valueCol.get("12")));
		}
		if (valueCol.get("13")!=null && ValueEnableArray[13]) {
			SeriesValue14.add(new Millisecond(), Double.valueOf(valueCol.get("13")));
		}
		if (valueCol.get("14")!=null && ValueEnableArray[14]) {
			SeriesValue15.add(new Millisecond(), Double.valueOf(valueCol.get("14")));
		}
		if (valueCol.get("15")!=null && ValueEnableArray[15]) {
			SeriesValue16.add(new Millisecond(), Double.valueOf(valueCol.get("15")));
		}
		


	}
	
    /**
     * Both times follow channel 1 only: endTimeValue moves to the period after SeriesValue1's last
     * item on each tick, so it stops advancing while channel 1 gets no data.
     */
    private void saveTime() {
		
		if(historyEnter == true) {
			try{
				if (ValueNewStart==true){
					ValueNewStart = false;
					startTimeValue = SeriesValue1.getNextTimePeriod();
				}
			
				endTimeValue = SeriesValue1.getNextTimePeriod();
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * The viewer's selected key is looked up in valueCol; showValue is called only when that
	 * channel got a value in this tick's batch.
	 */
	private void refreshView() {
		String valuesel = MyOscillographDesktop.getDesktop().getPcharview().GetValueSel();
		if(valuesel != null) {
			String valuestr = valueCol.get(valuesel); 
			if(valuestr != null) {
				MyOscillographDesktop.getDesktop().getPcharview().showValue(valuestr);
			}
		}	
	}

	private JFreeChart createChart(final XYDataset dataset) {
		// The chart has no title, "sec(end)" as the x-axis label, a legend, and no tooltips or
		// URLs.
		JFreeChart Chart = ChartFactory.createTimeSeriesChart(null, "sec(end)", "", dataset, true, false, false);

		XYPlot plot = Chart.getXYPlot();

		
		plot.setBackgroundPaint(Color.WHITE);//设置绘图区背景
		plot.setDomainGridlinePaint(Color.gray);//垂直网格线
		plot.setRangeGridlinePaint(Color.gray);//水平网格线

		DateAxis axis = (DateAxis) plot.getDomainAxis();
		// "H-m-s" drops leading zeros, so 09:05:07 is shown as "9-5-7".
		axis.setDateFormatOverride(new SimpleDateFormat("H-m-s"));
		
		
		ValueAxis valueaxis = plot.getDomainAxis();
		valueaxis.setAutoRange(true);
		// A fixed auto range keeps only the newest WatchTimeLongSet milliseconds on screen as
		// points arrive.
		valueaxis.setFixedAutoRange(WatchTimeLongSet);
		

		valueaxis = plot.getRangeAxis();
		
		// Adds 15% of the data range as space above and below the lines.
		valueaxis.setUpperMargin(0.15);
		valueaxis.setLowerMargin(0.15);

		XYLineAndShapeRenderer localXYItemRenderer = (XYLineAndShapeRenderer) plot.getRenderer();
		localXYItemRenderer.setBaseShapesVisible(true);

		LegendTitle legend = Chart.getLegend();
		legend.setPosition(RectangleEdge.LEFT);
		legend.setFrame(new BlockBorder(Color.green));

		// This is the same renderer as above. Paint indices 9..17 repeat the colours of 0..8, so
		// channels 1 and 10, for example, are both red.
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setSeriesPaint(0, Color.RED);
		renderer.setSeriesPaint(1, Color.BLUE);
		renderer.setSeriesPaint(2, Color.BLACK);
		renderer.setSeriesPaint(3, Color.CYAN);
		renderer.setSeriesPaint(4, Color.MAGENTA);
		
		renderer.setSeriesPaint(5, Color.green);
		renderer.setSeriesPaint(6, Color.ORANGE);
		renderer.setSeriesPaint(7, Color.PINK);
		renderer.setSeriesPaint(8, Color.GRAY);
		
		renderer.setSeriesPaint(9, Color.RED);
		renderer.setSeriesPaint(10, Color.BLUE);
		renderer.setSeriesPaint(11, Color.BLACK);
		renderer.setSeriesPaint(12, Color.CYAN);
		renderer.setSeriesPaint(13, Color.MAGENTA);
		
		renderer.setSeriesPaint(14, Color.green);
		renderer.setSeriesPaint(15, Color.ORANGE);
		renderer.setSeriesPaint(16, Color.PINK);
		renderer.setSeriesPaint(17, Color.GRAY);

		return Chart;
	}

	public void logooff() {
		// Acts only when frame has been assigned and not disposed; otherwise the call does
		// nothing.
		if (frame != null && !frame.isDisposed()) {
			frame.setVisible(false);
		}

	}

	public void show() {
		if (frame != null && !frame.isDisposed()) {
			frame.setVisible(true);
		}
	}



	/**
	 * 创建一个XYDataset
	 * 
	 * @return XYDataset
	 */
	private XYDataset createDataset() {

		// The order of addSeries fixes each channel's series index, which the renderer colours in
		// createChart rely on.
		TimeSeriesCollection dataset = new TimeSeriesCollection();

		dataset.addSeries(SeriesValue1);
		dataset.addSeries(SeriesValue2);
		dataset.addSeries(SeriesValue3);
		dataset.addSeries(SeriesValue4);
		dataset.addSeries(SeriesValue5);
		
		dataset.addSeries(SeriesValue6);
		dataset.addSeries(SeriesValue7);
		dataset.addSeries(SeriesValue8);
		dataset.addSeries(SeriesValue9);
		dataset.addSeries(SeriesValue10);
				
		dataset.addSeries(SeriesValue11);
		dataset.addSeries(SeriesValue12);
		dataset.addSeries(SeriesValue13);
		dataset.addSeries(SeriesValue14);
		dataset.addSeries(SeriesValue15);
		dataset.addSeries(SeriesValue16);

		return dataset;
	}

	
	
	/**
	 * Empties all sixteen series, including the zero points seeded at construction; valueCol,
	 * startTimeValue and endTimeValue stay as they are, and the method always returns true.
	 */
	public boolean clear() {
		SeriesValue1.clear();
		SeriesValue2.clear();
		SeriesValue3.clear();
		SeriesValue4.clear();
		SeriesValue5.clear();
		
		SeriesValue6.clear();
		SeriesValue7.clear();
		SeriesValue8.clear();
		SeriesValue9.clear();
		SeriesValue10.clear();
		
		SeriesValue11.clear();
		SeriesValue12.clear();
		SeriesValue13.clear();
		SeriesValue14.clear();
		SeriesValue15.clear();
		SeriesValue16.clear();
		
		return true;
	

	}

	/**
	 * These getters return the live series objects, so points a caller adds or removes show up on
	 * the chart.
	 */
	public TimeSeries getSeriesValue1() {
		return SeriesValue1;
	}
	public TimeSeries getSeriesValue2() {
		return SeriesValue2;
	}
	public TimeSeries getSeriesValue3() {
		return SeriesValue3;
	}
	public TimeSeries getSeriesValue4() {
		return SeriesValue4;
	}
	public TimeSeries getSeriesValue5() {
		return SeriesValue5;
	}
	
	public TimeSeries getSeriesValue6() {
		return SeriesValue6;
	}
	public TimeSeries getSeriesValue7() {
		return SeriesValue7;
	}
	public TimeSeries getSeriesValue8() {
		return SeriesValue8;
	}
	public TimeSeries getSeriesValue9() {
		return SeriesValue9;
	}
	public TimeSeries getSeriesValue10() {
		return SeriesValue10;
	}
	
	public TimeSeries getSeriesValue11() {
		return SeriesValue11;
	}
	public TimeSeries getSeriesValue12() {
		return SeriesValue12;
	}
	public TimeSeries getSeriesValue13() {
		return SeriesValue13;
	}
	public TimeSeries getSeriesValue14() {
		return SeriesValue14;
	}
	public TimeSeries getSeriesValue15() {
		return SeriesValue15;
	}
	public TimeSeries getSeriesValue16() {
		return SeriesValue16;
	}

	 
	public RegularTimePeriod getStartValue() {
		return startTimeValue;
	}
	
	public RegularTimePeriod getEndValue() {
		return endTimeValue;
	}

	/**
	 * Updates both the name field and the chart title, which was created as null and so appears
	 * only after this call.
	 */
	public void setCharName(String newName) {
		name = newName;
		viewChart.setTitle(newName);

	}
}
