/*
 * Wraps a native contactless card library. An instance holds a 20-character iccid, the NFC Tag and
 * a timeout. chip_IO routes an operation code and an input string to one native call and returns
 * that call's string. judgeMonth is plain Java: it orders two ticket slots for a given current
 * month.
 */
package com.tordevia.hznfc;

import android.nfc.Tag;

public class Chip
{
	private String iccid;
	private Tag tag;
	private int timeout;
	
    /**
     * Loads HzContactlessCard when the class is first initialized, before any native method can
     * run. If loading fails, the error surfaces at that point.
     */
    static 
    {
        System.loadLibrary("HzContactlessCard");
    }

	public static void loadDebug(){}
	public Chip(String iccid,Tag tag,int timeout) throws Exception
	{
		if(tag == null || iccid == null || iccid.length() != 20)
			throw new Exception("tag为空，或者iccid长度不是20");
		this.iccid = iccid;
		this.tag = tag;
		this.timeout = timeout;
	}
	public Version chip_GetInfo()
    {
    	return new Version("V2014.06.06","second version");
    }
	public String chip_IO(int executeCode,String input)
	{
		// A code that matches no case returns -600 without calling native code.
		String result = "-600";
		switch(executeCode)
		{
			case 0xE1:
				result = prereadCard(input);
				break;
			case 0xE2:
				result = readRecharge();
				break;
			case 0xE3:
				result = readConsume();
				break;
			case 0xE4:
				result = readOutConsume();
				break;
			case 0xE5:
				result = cpuCardWalletInitializeForLoad(input);
				break;
			case 0xE6:
				result = cpuCardWalletCreditForLoad(input);
				break;
			case 0xE7:
				result = getTransactionProof(input);
				break;
			case 0xE8:
				result = cpuCardTicketInitializeForLoad(input);
				break;
			case 0xE9:
				result = cpuCardTicketCreditForLoad(input);
				break;
			case 0xEA:
				result = cpuCardUpdateBaseNum(input);
				break;
			case 0xEB:
				result = cpuCardUpdateMonth(input);
				break;
			case 0xEC:
				result = dataEncryption(input);
				break;
				
			// 0xF0 and 0xFF ignore the input string.
			case 0xF0:
				result = closeChannel();
				break;
			case 0xFF:
				result = releaseResource();
				break;
		}
        return result;
    }
	public String getIccid()
	{
		return iccid;
	}
	public Tag getTag()
	{
		return tag;
	}
	public int getTimeout()
	{
		return timeout;
	}
	/*
	 * 返回两个字符串，第一个字符串表示交易发生在第一本钱包或月票，第二个字符串表示第二个钱包或月票。 
	 * 两个字符串之间用|分隔
	 */
	public String judgeMonth(String data)
	{
		// Input is 62 characters: two 28-character blocks, then a six-digit current month read as
		// year*100+month. Any other length returns null. Non-numeric fields throw
		// NumberFormatException.
		if(data.length() != 62)
			return null;
		int type = 0;  //1、月票  2、季票  0多次充值
		int month_flag[] = new int[2];
		int card_month_flag = -1;
		int current_month = Integer.parseInt(data.substring(56,62));
		int buffer,walletFlag;
		String buffer_str = null;
		for(walletFlag = 0;walletFlag < 2;walletFlag ++)
		{
			buffer_str = data.substring(walletFlag * 28,walletFlag * 28 + 28);
			// In each block, hex digits 0-8 give the slot value, lowered to the hex number at
			// 24-28 when that is smaller. Decimal digits 8-14 and 16-22 are two month numbers.
			month_flag[walletFlag] = Integer.parseInt(buffer_str.substring(0,8),16);
			buffer = Integer.parseInt(buffer_str.substring(8,14));
			card_month_flag = Integer.parseInt(buffer_str.substring(16,22));
			if(month_flag[walletFlag] > Integer.parseInt(buffer_str.substring(24,28),16))
				month_flag[walletFlag] = Integer.parseInt(buffer_str.substring(24,28),16);
			// A zero in either month number marks the slot as -1 and leaves type unchanged.
			if(buffer == 0 || card_month_flag == 0)
			{
				month_flag[walletFlag] = -1;
				continue;
			}
			if(buffer != card_month_flag)    
			{
				type = 2;   //表示季票
				int current_season,used_season;
				// Seasons are counted as year*4 plus the quarter number. For 1207 that is 48 + 2 +
				// 1 = 51, and only season 51 or 52 stays valid.
				current_season = (current_month / 100) * 4 + ((current_month % 100) - 1) / 3 + 1;
				used_season = (buffer / 100) * 4 + ((buffer % 100) - 1) / 3 + 1;
				//只有当前季度或下一季度有效
				if(used_season != current_season && used_season != current_season + 1)
					month_flag[walletFlag] = -1;
			}
			else   
			{
				// Valid only for the current month or the next, counted as year*12+month so that
				// December rolls over. 1301 gives 157, which matches 1212's 156 + 1.
				type = 1;   //表示月票
				//只有当前月或下一个月有效
				if(buffer != current_month
						&& buffer / 100 * 12 + buffer % 100 != current_month / 100 * 12 + current_month % 100 + 1)
					month_flag[walletFlag] = -1;
			}
		}
		String wallet_flag = null;
		// type is whatever the last non-empty block set, so when the blocks differ, the second
		// block decides.
		switch(type)
		{
			case 1:
				// Odd months keep slot 0 first and even months swap the order. Slots 15 and -1 in
				// an even month give -1|15.
				if(current_month % 2 == 1)
					wallet_flag = month_flag[0] + "|" + month_flag[1];
				else
					wallet_flag = month_flag[1] + "|" + month_flag[0];
				break;
			case 2:
				// The same ordering by quarter: quarters 1 and 3 keep the slot order, and quarters
				// 2 and 4 swap it.
				if((((current_month % 100) - 1) / 3 + 1) % 2 == 1)
					wallet_flag = month_flag[0] + "|" + month_flag[1];
				else
					wallet_flag = month_flag[1] + "|" + month_flag[0];
				break;
			case 0:
				// Reached when neither block held month data.
				wallet_flag = "-1|-1";
				break;
		}
		return wallet_flag;
	}
	private native String releaseResource();
	private native String closeChannel();
	private native String dataEncryption(String inputData);
	private native String cpuCardUpdateMonth(String inputData);
	private native String cpuCardUpdateBaseNum(String inputData);
	private native String cpuCardTicketCreditForLoad(String inputData);
	private native String cpuCardTicketInitializeForLoad(String inputData);
	private native String getTicketTransactionProof(String inputData);
	private native String getTransactionProof(String inputData);
	private native String cpuCardWalletCreditForLoad(String inputData);
	private native String cpuCardWalletInitializeForLoad(String inputData);
	private native String readOutConsume();
	private native String readConsume();
	private native String readRecharge();
	private native String prereadCard(String month);
}
