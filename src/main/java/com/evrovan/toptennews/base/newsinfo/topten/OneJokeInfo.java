/*
 * Extends a news item with joke data: text content, a like count that is never stored below zero,
 * a flag for whether the item was liked, and an ordered list of images. Images are appended with
 * addImage and read back in insertion order by iterating the object itself, because the class is
 * Iterable over its JokeImage entries. Each image holds thumbnail and full URLs, the full image's
 * size and an EnumPicType.
 */
package com.evrovan.toptennews.base.newsinfo.topten;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class OneJokeInfo extends OneNewsInfo implements Iterable<OneJokeInfo.JokeImage>
{
	
	// 笑话图片类型定义
	public static enum EnumPicType
	{
		PIC_NORMAL(0), 
		PIC_GIF(1), 
		PIC_LONG(2);

		private int m_nType;
		EnumPicType(int nPicType)
		{
			m_nType = nPicType;
		}
		public int getValue()
		{
			return m_nType;
		}
		@Override
		public String toString()
		{
			// Returns "GIF" for PIC_GIF, "长图" for PIC_LONG and null for PIC_NORMAL, so any caller
			// that shows the type as text must handle null.
			if(m_nType == PIC_GIF.getValue())
			{
				return "GIF";
			}
			else if(m_nType == PIC_LONG.getValue())
			{
				return "长图";
			}
			return null;
		}
	}
	
	protected int m_nApprovedCnt;
	protected String m_strContent;
	protected List<JokeImage> m_listImages = new LinkedList<JokeImage>();
	protected boolean m_bApproved;

	/**
	 * 设置Content
	 * @param strContent 内容
	 */
	public void setContent(String strContent)
	{
		m_strContent = strContent;
	}
	/**
	 * 获取赞的数量
	 * @return 赞的数量
	 */
	public int getApprovedCnt() 
	{
		return m_nApprovedCnt;
	}
	/**
	 * 设置赞的数量
	 * @param nApprovedCnt 赞的数量
	 */
	public void setApprovedCnt(int nApprovedCnt) 
	{
        // Negative input is clamped, so setApprovedCnt(-3) stores 0.
        m_nApprovedCnt = nApprovedCnt<0 ? 0 : nApprovedCnt;
	}
	/**
	 * 判断本笑话是否点过赞
	 * @return true：点过赞；false：没点过赞
	 */
	public boolean isApproved() 
	{
		return m_bApproved;
	}
	/**
	 * 设置本笑话点赞的标记
	 * @param bApproved true:已赞；false：没赞
	 */
	public void setApproved(boolean bApproved) 
	{
		m_bApproved = bApproved;
	}
    @Override
    public Iterator<JokeImage> iterator()
    {
        // This hands out the list's own iterator, so calling remove on it deletes the image from
        // this item.
        return m_listImages.iterator();
    }
	public void addImage(String strUrlThumb, String strUrlReal, int iImgRealWidth, int iImgRealHeight, EnumPicType ePicType) 
	{
		m_listImages.add(new JokeImage(strUrlThumb, strUrlReal, iImgRealWidth, iImgRealHeight, ePicType));
	}
	public static class JokeImage implements Serializable
	{
	protected String m_strUrlThumb;			// 缩略图url地址
	protected String m_strUrlReal;			// 原图url地址
	protected int m_iImgRealWidth;			// 图片实际宽度
	protected int m_iImgRealHeight;			// 图片实际高度
	protected EnumPicType m_ePicType;		// 图片类型
	
	/**
	 * Being protected, this constructor leaves addImage as the way to create images for code
	 * outside this package that does not subclass JokeImage.
	 */
	protected JokeImage(String strUrlThumb, String strUrlReal, int iImgRealWidth, int iImgRealHeight, EnumPicType ePicType) 
	{
		m_strUrlThumb = strUrlThumb;
		m_strUrlReal = strUrlReal;
		m_iImgRealWidth = iImgRealWidth;
		m_iImgRealHeight = iImgRealHeight;
		m_ePicType = ePicType;
	}	
	}

}
