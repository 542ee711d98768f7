/*
 * Builds one shared renderer for each news display type and one decorator for each wrapper type,
 * and hands them out by the pair of types. The lazy singleton fills both tables through init
 * before it is published. getItem returns a plain renderer for wrapper_none. For any other wrapper
 * type it returns the single cached decorator for that type, after pointing it at the requested
 * renderer. getViewTypeCount and getViewType turn the pair into a flat integer view type.
 */
package com.evrovan.toptennews.newsitem.view;

import com.evrovan.toptennews.base.newstype.NewsDisplayType;
import com.evrovan.toptennews.base.newstype.NewsDisplayWrapperType;

import java.util.ArrayList;
import java.util.List;

public class NewsItemRegistry {
	/**
	 * Indexed by NewsDisplayType ordinal: init adds entries in enum order, so list position equals
	 * ordinal.
	 */
	private List<NewsItemRenderer> displayItems;
	/**
	 * Indexed by wrapper ordinal. Slots whose type createWrapper has no case for hold null.
	 */
	private WrappingItemDecorator[] wrappers;
	
	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built registry to other
	 * threads.
	 */
	private volatile static NewsItemRegistry instance = null;

	/**
	 * Leaves both tables empty; only getInstance runs init, so a registry made directly has no
	 * renderers.
	 */
	public NewsItemRegistry() {
		displayItems = new ArrayList<NewsItemRenderer>();
		wrappers = new WrappingItemDecorator[NewsDisplayWrapperType.wrapper_count.ordinal()];
	}
	
	public static NewsItemRegistry getInstance() {
	    if(instance == null) {
	    	synchronized (NewsItemRegistry.class) {
				if (instance == null) {
					// Built and filled in a local first, so no thread ever sees a half-filled
					// registry through instance.
					NewsItemRegistry registry = new NewsItemRegistry();
					registry.init();
					instance = registry;
				} 
			}
	    }
	    
	    return instance;
	}
	
	private void init() {
        // Every display constant declared before DISPLAY_TYPE_COUNT gets a renderer, in ordinal
        // order.
        for (int i = 0; i < NewsDisplayType.DISPLAY_TYPE_COUNT.ordinal(); i++) {
        	NewsDisplayType displayType = NewsDisplayType.values()[i];
        	NewsItemRenderer item = createItem(displayType);
        	displayItems.add(item);
        }
        
        for (int i = 0; i < NewsDisplayWrapperType.wrapper_count.ordinal(); i++) {
        	NewsDisplayWrapperType wrapType = NewsDisplayWrapperType.values()[i];
        	WrappingItemDecorator wrapper = createWrapper(wrapType);
        	wrappers[i] = wrapper;
        }
	}
	
	public NewsItemRenderer getItem(NewsDisplayType displayType, NewsDisplayWrapperType wrapType) {
		if (wrapType == NewsDisplayWrapperType.wrapper_none) {
			return displayItems.get(displayType.ordinal());
		} else {
			// The same decorator object is shared by every caller. Its wrapped renderer is
			// overwritten on each call, so it reflects only the latest request for that wrapper
			// type.
			WrappingItemDecorator wrapper = wrappers[wrapType.ordinal()];
			wrapper.setWrapped(displayItems.get(displayType.ordinal()));
			return wrapper;
		}
	}
	
	public static int getViewTypeCount() {
		// Product of the two counts. For example, 20 display types and 5 wrapper types give 100
		// view types.
		return NewsDisplayType.DISPLAY_TYPE_COUNT.ordinal() * NewsDisplayWrapperType.wrapper_count.ordinal();
	}
	
	public static int getViewType(NewsDisplayType displayType, NewsDisplayWrapperType wrapType) {
		if (wrapType != null) {
			// Display ordinal plus wrapper ordinal times the display count. For example, display 3
			// and wrapper 2 with 20 display types give 3 + 2 × 20 = 43.
			return displayType.ordinal() + wrapType.ordinal() * NewsDisplayType.DISPLAY_TYPE_COUNT.ordinal();
		}
		return displayType.ordinal();
	}

	/**
	 * Several display types share one renderer class, and any type without a case falls back to
	 * NoPicItemFactory, so this never returns null.
	 */
	public static NewsItemRenderer createItem(NewsDisplayType displayType) {
		NewsItemRenderer item;
    	switch(displayType) {
    	case DISPLAY_TYPE_DATE_SEPERATOR:
    		item = new DateSplitNewsItem();
    		break;
    	case DISPLAY_TYPE_LABLE:
    		item = new LabelItemFactory();
    		break;
    	case DISPLAY_TYPE_NOPIC:
    		item = new NoPicItemFactory();
    		break;
    	case DISPLAY_TYPE_VIDEO_AD_DOWNLOAD:
    	case DISPLAY_TYPE_VIDEO_AD_OPEN:
    	case DISPLAY_TYPE_VIDEO:
    		item = new FullScreenVideoNewsItem();
    		break;
    	case DISPLAY_TYPE_ONEBIGPIC:
    		item = new OneBigPicItemFactory();
    		break;
    	case DISPLAY_TYPE_TREEPIC:
    		item = new ThreePicNewsItem();
    		break;
    	case DISPLAY_TYPE_ONESMALLPIC_RIGHT:
    		item = new RightSmallPicItemFactory();
    		break;
        case DISPLAY_TYPE_SELECTION:
    		item = new SelectionNewsItem();
    		break;        
        case DISPLAY_TYPE_PIC_COLLECTION:
        case DISPLAY_TYPE_TOUTIAO_PIC_COLLECTION:
        	item = new PicCollectionItemFactory();
        	break;
        case DISPLAY_TYPE_ONESMALLPIC:
    		item = new SmallPicItemFactory();
    		break;
        case DISPLAY_TYPE_UPDATE_POS:
        	item = new UpdatePosNewsItem();
        	break;
		case DISPLAY_TYPE_VIDEO_IN_TOUTIAO:
			item = new VideoItemFactory();
			break;
		case DISPLAY_TYPE_VIDEO_COMMERCIAL_DIAL:
		case DISPLAY_TYPE_VIDEO_COMMERCIAL_DOWNLOAD:
			item = new CommercialSmallPicItemFactory();
			break;
		case DISPLAY_TYPE_VIDEO_AD_OPEN_RECOMMENT:
		case DISPLAY_TYPE_VIDEO_AD_DOWNLOAD_RECOMMENT:
		case DISPLAY_TYPE_VIDEO_IN_TOUTIAO_BIG_PIC:
			item = new VideoNewsItem();
			break;
    	case DISPLAY_TYPE_SPIN_TOP:
    		item = new SpinTopNewsItem();
    		break;
    	case DISPLAY_TYPE_SPLIT_COMMON:
    		item = new SplitCommonNewsItem();
    		break;
    	case DISPLAY_TYPE_UNLIKE:
    		item = new UnlikeNewsItem();
    		break;
    	case DISPLAY_TYPE_UNLIKE_DELETE:
    		item = new UnlikeDeleteNewsItem();
    		break;
    	default:
    		item = new NoPicItemFactory();
    	}
    	
    	return item;
    }

	/**
	 * Types without a case, including wrapper_none, return null.
	 */
	public static WrappingItemDecorator createWrapper(NewsDisplayWrapperType wrapType) {
    	WrappingItemDecorator wrapper = null;
    	switch(wrapType) {
    	case wrapper_ad_no_action:
    		wrapper = new ViewPassthroughDecorator();
    		break;
    	case wrapper_ad_with_action:
    		wrapper = new AdItemDecorator();
    		break;
    	case wrapper_his:
    		wrapper = new DecoratedNewsItem();
    		break;
    	case wrapper_top:
    		wrapper = new TopRankNewsItem();
    		break;
    	}
    	return wrapper;
    }
}
