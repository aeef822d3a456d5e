/*
 * Plain holder for a security's name, code, symbol, market, type, category and level, plus the
 * price, increase, limitUpGene and colour that are shown for it in a list; fields are set and read
 * through getters and setters with no checks, so text fields stay null and numbers 0 until set.
 */
package com.elveza.android.stockdetail.bean;

public class QuoteInfo
{
	private String name;
	private int level;

	private String code;

	private String symbol;
	private String market;

	private String type;

	private String category;

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public int getLevel()
	{
		return level;
	}

	public void setLevel(int level)
	{
		this.level = level;
	}

	public String getCode()
	{
		return code;
	}
	
	public void setCode(String code)
	{
		this.code = code;
	}

	public String getSymbol()
	{
		return symbol;
	}

	public void setSymbol(String symbol)
	{
		this.symbol = symbol;
	}

	public String getMarket()
	{
		return market;
	}

	public void setMarket(String market)
	{
		this.market = market;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}

	public String getCategory()
	{
		return category;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	// The quote of the stock as the related-warrants list shows it.
	private String price;
	private String increase;
	private String limitUpGene;
	/**
	 * Stored as given; the caller chooses the colour value and the class never derives it from
	 * price or increase.
	 */
	private int color;

	public String getPrice()
	{
		return price;
	}

	public void setPrice(String price)
	{
		this.price = price;
	}

	public String getIncrease()
	{
		return increase;
	}

	public void setIncrease(String increase)
	{
		this.increase = increase;
	}

	public String getLimitUpGene()
	{
		return limitUpGene;
	}

	public void setLimitUpGene(String limitUpGene)
	{
		this.limitUpGene = limitUpGene;
	}

	/** The colour of the price and changes: rise, fall or flat. */
	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}
}
