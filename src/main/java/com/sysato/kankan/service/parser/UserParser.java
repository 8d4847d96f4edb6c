package com.sysato.kankan.service.parser;

import com.sysato.kankan.service.types.JsonType;
import com.sysato.kankan.service.types.ServiceResult;
import com.sysato.kankan.service.types.TypeMarker;
import com.sysato.kankan.service.types.User;

import java.io.IOException;

public class UserParser extends JsonObjectParser {

	private static final String TAG = UserParser.class.getCanonicalName();

	/**
	 * Calls the superclass parseObject directly. Calling this class's parseObject here would come
	 * straight back into this method and never end.
	 */
	private ServiceResult parseServiceResult(a.b.a.h p) throws IOException {

		return (ServiceResult) super.parseObject(p);
	}

	@Override
	protected final JsonType createType() {
		return new ServiceResult();
	}

	@Override
	protected final void readData(a.b.a.h p, JsonType type)
			throws IOException {
		ServiceResult result = (ServiceResult) type;
		result.user = parseUser(p);
	}

	/**
	 * Every field is declined here. The user data reaches the result through readData and
	 * parseUser instead.
	 */
	@Override
	protected final boolean readField(a.b.a.h p, JsonType type, String tag) {
		return false;
	}

	@Override
	protected final JsonType parseObject(a.b.a.h p)
			throws IOException {
		return parseServiceResult(p);
	}

	/**
	 * parseResult and parseObject both go through parseServiceResult, so they return the same kind
	 * of result.
	 */
	@Override
	protected final TypeMarker parseResult(a.b.a.h p)
			throws IOException {
		return parseServiceResult(p);
	}

	@Override
	final User parseUser(a.b.a.h p) throws IOException {

		User user = null;
		// Returns null unless p.c() is START_OBJECT. No User is created in that case.
		if (p.c() == a.b.a.l.START_OBJECT) {
			user = new User();
			while (p.a() != a.b.a.l.END_OBJECT) {
				String tag = p.d();
				if ("id".equals(tag)) {
					p.a();
					user.id = p.f();
				} else if ("nickname".equals(tag)) {
					p.a();
					user.nickname = p.f();
				} else if ("image_url".equals(tag)) {
					p.a();
					user.imageUrl = p.f();
				} else if ("level".equals(tag)) {
					p.a();
					user.level = p.g();
				} else if ("gender".equals(tag)) {
					p.a();
					user.gender = p.g();
				} else if ("age".equals(tag)) {
					p.a();
					user.age = p.g();
				} else if ("experience".equals(tag)) {
					p.a();
					user.experience = p.h();
				} else if ("experience_in_level".equals(tag)) {
					p.a();
					user.experienceInLevel = p.h();
				} else if ("experience_need_in_level".equals(tag)) {
					p.a();
					user.experienceNeedInLevel = p.h();
				} else if ("weibo_id".equals(tag)) {
					p.a();
					user.weiboId = p.f();
				} else if ("facebook_id".equals(tag)) {
					p.a();
					user.facebookId = p.f();
				} else if ("renren_id".equals(tag)) {
					p.a();
					user.renrenId = p.f();
				} else if ("qq".equals(tag)) {
					p.a();
					user.qq = p.f();
				} else {
					// Keys not listed above are handed to skipValue.
					skipValue(p);
				}
			}
		}

		return user;
	}
}
