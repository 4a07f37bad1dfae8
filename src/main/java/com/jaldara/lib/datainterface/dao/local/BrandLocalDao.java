package com.jaldara.lib.datainterface.dao.local;

import android.content.Context;

import com.jaldara.lib.datainterface.domain.Brand;
import com.jaldara.lib.datainterface.domain.Model;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 手机品牌和型号表（res/raw/local_brands，UTF-8文本）。每行一个品牌或一个型号：
 * <pre>品牌id|品牌名|型号id|型号名</pre>
 * 只有品牌的行写作“品牌id|品牌名”，或只写品牌名（品牌id为行号，从1起，不计空行和注释）。
 * 空行和以#开头的行略去。
 * query({厂商, 型号})按名称（不分大小写）查找：型号也相符时返回该型号，只有品牌相符时返回
 * modelId为0的型号，品牌也不相符时返回null。
 */
public class BrandLocalDao implements LocalDao<Model> {

	private final List<String[]> rows = new ArrayList<String[]>();

	@Override
	public void init(Context context, int resId) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resId), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				String[] fields = line.split("\\|");
				for (int i = 0; i < fields.length; i++) {
					fields[i] = fields[i].trim();
				}
				if (fields.length == 1) {
					fields = new String[] { String.valueOf(rows.size() + 1), fields[0] };
				}
				rows.add(fields);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * @param args {厂商, 型号}，如{Build.MANUFACTURER, Build.MODEL}
	 */
	@Override
	public Model query(String[] args) {
		String manufacturer = args.length > 0 ? args[0] : null;
		String modelName = args.length > 1 ? args[1] : null;
		Model found = null;
		for (String[] row : rows) {
			if (!row[1].equalsIgnoreCase(manufacturer)) {
				continue;
			}
			try {
				Brand brand = new Brand();
				brand.setId(Integer.parseInt(row[0]));
				brand.setName(row[1]);
				if (row.length >= 4 && row[3].equalsIgnoreCase(modelName)) {
					Model model = new Model();
					model.setModelId(Integer.parseInt(row[2]));
					model.setName(row[3]);
					model.setBrand(brand);
					return model;
				}
				if (found == null) {
					found = new Model();
					found.setName(modelName);
					found.setBrand(brand);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return found;
	}
}
