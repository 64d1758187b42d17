/*
 * Holds ten independent boolean switches as one value object, created all-false, from explicit
 * values, as a copy of another instance or through the nested Builder. Instances compare, hash and
 * print by all ten flags. They round-trip through JSON with a Jackson mapper that names each
 * property after its field via the is/set accessors. Any combination of flags is accepted, and no
 * method reads one flag to decide another.
 */
package com.seldatix.disa.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.IOException;
import java.io.Serializable;

public class NLCompileConfiguration implements Serializable, Cloneable{

	/**
	 * Every flag starts false unless a constructor or setter changes it, and a JSON document that
	 * omits a property leaves that flag false.
	 */
	private boolean compileJianaDic;
	private boolean compileTagGroup;
	private boolean compileTagSpec;
	private boolean compileMeanTag;
	private boolean compilePattern;
	private boolean compileEntityExtract;
	private boolean compileStopwordEntity;
	private boolean compileGrammar;
	private boolean compileInferObj;
	private boolean compileStopwordRelation;

	
	/**
	 * Leaves every flag false; Jackson needs this no-argument constructor in fromJson, then calls
	 * a setter for each property present in the JSON.
	 */
	public NLCompileConfiguration(){};
	
	/**
	 * @param compileJianaDic : 한국어 분석사전
	 * @param compileTagGroup : 품사그룹 정의 사전
	 * @param compileTagSpec : (사용 안함)
	 * @param compileMeanTag : 사용자 품사 정의 사전
	 * @param compilePattern : 사용자 패턴 사전
	 * @param compileEntityExtract : 개체명부와 사전
	 * @param compileStopwordEntity
	 * @param compileGrammar : 사용자 문법 사전
	 * @param compileInferObj : (사용 안함)
	 * @param compileStopwordRelation : 불용어 사전
	 */
	public NLCompileConfiguration(
					boolean compileJianaDic,
					boolean compileTagGroup,
					boolean compileTagSpec,
					boolean compileMeanTag,
					boolean compilePattern,
					boolean compileEntityExtract,
					boolean compileStopwordEntity,
					boolean compileGrammar,
					boolean compileInferObj,
					boolean compileStopwordRelation)
	{
		// Arguments map to fields strictly by position, so new NLCompileConfiguration(true, false,
		// ...) sets compileJianaDic and clears compileTagGroup; swapping two arguments compiles
		// silently.
		this.compileJianaDic = compileJianaDic;
		this.compileTagGroup = compileTagGroup;
		this.compileTagSpec = compileTagSpec;
		this.compileMeanTag = compileMeanTag;
		this.compilePattern = compilePattern;
		this.compileEntityExtract = compileEntityExtract;
		this.compileStopwordEntity = compileStopwordEntity;
		this.compileGrammar = compileGrammar;
		this.compileInferObj = compileInferObj;
		this.compileStopwordRelation = compileStopwordRelation;
	}
	
	/**
	 * Copies all ten flags, so the result equals conf, yet later setter calls on either object
	 * leave the other unchanged; a null conf throws NullPointerException.
	 */
	public NLCompileConfiguration(NLCompileConfiguration conf){
		this.compileJianaDic = conf.compileJianaDic;
		this.compileTagGroup = conf.compileTagGroup;
		this.compileTagSpec = conf.compileTagSpec;
		this.compileMeanTag = conf.compileMeanTag;
		this.compilePattern = conf.compilePattern;
		this.compileEntityExtract = conf.compileEntityExtract;
		this.compileStopwordEntity = conf.compileStopwordEntity;
		this.compileGrammar = conf.compileGrammar;
		this.compileInferObj = conf.compileInferObj;
		this.compileStopwordRelation = conf.compileStopwordRelation;
	}
	
	/**
	 * @return compileJianaDic
	 */
	public final boolean isCompileJianaDic() {
		return compileJianaDic;
	}
	public final void setCompileJianaDic(boolean compileJianaDic) {
		this.compileJianaDic = compileJianaDic;
	}
	public final boolean isCompileTagGroup() {
		return compileTagGroup;
	}
	public final void setCompileTagGroup(boolean compileTagGroup) {
		this.compileTagGroup = compileTagGroup;
	}
	public final boolean isCompileTagSpec() {
		return compileTagSpec;
	}
	public final void setCompileTagSpec(boolean compileTagSpec) {
		this.compileTagSpec = compileTagSpec;
	}
	public final boolean isCompileMeanTag() {
		return compileMeanTag;
	}
	public final void setCompileMeanTag(boolean compileMeanTag) {
		this.compileMeanTag = compileMeanTag;
	}
	public final boolean isCompilePattern() {
		return compilePattern;
	}
	public final void setCompilePattern(boolean compilePattern) {
		this.compilePattern = compilePattern;
	}
	public final boolean isCompileEntityExtract() {
		return compileEntityExtract;
	}
	public final void setCompileEntityExtract(boolean compileEntityExtract) {
		this.compileEntityExtract = compileEntityExtract;
	}
	public final boolean isCompileStopwordEntity() {
		return compileStopwordEntity;
	}
	public final void setCompileStopwordEntity(boolean compileStopwordEntity) {
		this.compileStopwordEntity = compileStopwordEntity;
	}
	public final boolean isCompileGrammar() {
		return compileGrammar;
	}
	public final void setCompileGrammar(boolean compileGrammar) {
		this.compileGrammar = compileGrammar;
	}
	public final boolean isCompileInferObj() {
		return compileInferObj;
	}
	public final void setCompileInferObj(boolean compileInferObj) {
		this.compileInferObj = compileInferObj;
	}
	
	public final boolean isCompileStopwordRelation() {
		return compileStopwordRelation;
	}
	public final void setCompileStopwordRelation(boolean compileStopwordRelation) {
		this.compileStopwordRelation = compileStopwordRelation;
	}
	/**
	 * Requires the exact same runtime class, so a subclass instance never equals a plain one even
	 * with identical flags; otherwise all ten flags must match.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		NLCompileConfiguration obj = (NLCompileConfiguration) o;

		if (compileJianaDic != obj.compileJianaDic) return false;
		if (compileTagGroup != obj.compileTagGroup) return false;
		if (compileTagSpec != obj.compileTagSpec) return false;
		if (compileMeanTag != obj.compileMeanTag) return false;
		if (compilePattern != obj.compilePattern) return false;
		if (compileEntityExtract != obj.compileEntityExtract) return false;
		if (compileStopwordEntity != obj.compileStopwordEntity) return false;
		if (compileGrammar != obj.compileGrammar) return false;
		if (compileStopwordRelation != obj.compileStopwordRelation) return false;
		return compileInferObj == obj.compileInferObj;
	}

	/**
	 * Treats the flags as base-31 digits of 0 or 1, first field most significant, which keeps it
	 * consistent with equals; e.g. only compileInferObj and compileStopwordRelation true gives
	 * 31*1 + 1 = 32, only compileStopwordRelation gives 1, and higher powers of 31 wrap around in
	 * int arithmetic.
	 */
	@Override
	public int hashCode() {
		
		int result = 0;
		result = 31 * result + (compileJianaDic ? 1 : 0);
		result = 31 * result + (compileTagGroup ? 1 : 0);
		result = 31 * result + (compileTagSpec ? 1 : 0);
		result = 31 * result + (compileMeanTag ? 1 : 0);
		result = 31 * result + (compilePattern ? 1 : 0);
		result = 31 * result + (compileEntityExtract ? 1 : 0);
		result = 31 * result + (compileStopwordEntity ? 1 : 0);
		result = 31 * result + (compileGrammar ? 1 : 0);
		result = 31 * result + (compileInferObj ? 1 : 0);
		result = 31 * result + (compileStopwordRelation ? 1 : 0);
		return result;
	}
	
	/**
	 * Lists the flags in declaration order on one line, e.g.
	 * NLCompileConfiguration{compileJianaDic=false, compileTagGroup=true, ...}, without using the
	 * mapper.
	 */
	@Override
	public String toString() {
		
		StringBuilder buf = new StringBuilder();
		
		buf.append("NLCompileConfiguration{");
		buf.append("compileJianaDic=").append(compileJianaDic);
		buf.append(", compileTagGroup=").append(compileTagGroup);
		buf.append(", compileTagSpec=").append(compileTagSpec);
		buf.append(", compileMeanTag=").append(compileMeanTag);
		buf.append(", compilePattern=").append(compilePattern);
		buf.append(", compileEntityExtract=").append(compileEntityExtract);
		buf.append(", compileStopwordEntity=").append(compileStopwordEntity);
		buf.append(", compileGrammar=").append(compileGrammar);
		buf.append(", compileInferObj=").append(compileInferObj);
		buf.append(", compileStopwordRelation=").append(compileStopwordRelation);
		buf.append('}');
		return buf.toString();
	}
	
	/**
	 * The mapper indents, so the output spans several lines; a JsonProcessingException is rethrown
	 * unchecked, so callers declare nothing.
	 */
	public String toJson() {
		ObjectMapper mapper = mapper();
		try {
			return mapper.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unknown properties are ignored and absent ones stay false; malformed input surfaces as a
	 * RuntimeException wrapping the IOException.
	 */
	public static NLCompileConfiguration fromJson(
			String json
	) {
		ObjectMapper mapper = mapper();
		try {
			NLCompileConfiguration ret = mapper.readValue(
					json,
					NLCompileConfiguration.class
			);

			return ret;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Builds a new ObjectMapper on every call, so a caller changing a returned mapper never
	 * affects later toJson or fromJson calls.
	 */
	public static ObjectMapper mapper() {
		ObjectMapper ret = new ObjectMapper();
		
		// Lets fromJson accept documents carrying fields beyond the ten flags.
		ret.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,false);
		ret.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
	    ret.enable(SerializationFeature.INDENT_OUTPUT);

		return ret;
	}
	
	/**
	 * Collects flags by name through chainable setters, all starting false; each build call
	 * creates a new configuration, so one builder can produce several instances.
	 */
	public static class Builder {
		
		private boolean compileJianaDic;
		private boolean compileTagGroup;
		private boolean compileTagSpec;
		private boolean compileMeanTag;
		private boolean compilePattern;
		private boolean compileEntityExtract;
		private boolean compileStopwordEntity;
		private boolean compileGrammar;
		private boolean compileInferObj;
		private boolean compileStopwordRelation;

		/**
		 * Returns a second builder holding the same current flags; later setter calls on one
		 * builder leave the other unchanged.
		 */
		@Override
		public Builder clone() {
			return new Builder()
					.setCompileJianaDic(compileJianaDic)
					.setCompileTagGroup(compileTagGroup)
					.setCompileTagSpec(compileTagSpec)
					.setCompileMeanTag(compileMeanTag)
					.setCompilePattern(compilePattern)
					.setCompileEntityExtract(compileEntityExtract)
					.setCompileStopwordEntity(compileStopwordEntity)
					.setCompileGrammar(compileGrammar)
					.setCompileInferObj(compileInferObj)
					.setCompileStopwordRelation(compileStopwordRelation);
		}
		
		public Builder setCompileJianaDic(boolean compileJianaDic) {
			this.compileJianaDic = compileJianaDic;
			return this;
		}

		public Builder setCompileTagGroup(boolean compileTagGroup) {
			this.compileTagGroup = compileTagGroup;
			return this;
		}
		
		public Builder setCompileTagSpec(boolean compileTagSpec) {
			this.compileTagSpec = compileTagSpec;
			return this;
		}
		
		public Builder setCompileMeanTag(boolean compileMeanTag) {
			this.compileMeanTag = compileMeanTag;
			return this;
		}
		
		public Builder setCompilePattern(boolean compilePattern) {
			this.compilePattern = compilePattern;
			return this;
		}
		
		public Builder setCompileEntityExtract(boolean compileEntityExtract) {
			this.compileEntityExtract = compileEntityExtract;
			return this;
		}
	
		public Builder setCompileStopwordEntity(boolean compileStopwordEntity) {
			this.compileStopwordEntity = compileStopwordEntity;
			return this;
		}
		
		public Builder setCompileGrammar(boolean compileGrammar) {
			this.compileGrammar = compileGrammar;
			return this;
		}
	
		public Builder setCompileInferObj(boolean compileInferObj) {
			this.compileInferObj = compileInferObj;
			return this;
		}
		
		public Builder setCompileStopwordRelation(boolean compileStopwordRelation) {
			this.compileStopwordRelation = compileStopwordRelation;
			return this;
		}

		/**
		 * Passes the fields positionally, so this argument order must match the ten-argument
		 * constructor's parameter order.
		 */
		public NLCompileConfiguration build() {
			
			NLCompileConfiguration ret = new NLCompileConfiguration(
					compileJianaDic,
					compileTagGroup,
					compileTagSpec,
					compileMeanTag,
					compilePattern,
					compileEntityExtract,
					compileStopwordEntity,
					compileGrammar,
					compileInferObj,
					compileStopwordRelation
					);
			
			return ret;
		}
		
		/**
		 * Ignores the values recorded by the builder's setters and returns a new configuration
		 * with all ten flags true, leaving the builder unchanged.
		 */
		public NLCompileConfiguration turnAllOn() {
			NLCompileConfiguration ret = new NLCompileConfiguration(
					true, true, true, true, true, 
					true, true, true, true, true
					);
			
			return ret;
		}
	}
	
	/**
	 * Copies through the copy constructor instead of Object.clone, so no
	 * CloneNotSupportedException can arise; every field is a primitive boolean, so the copy shares
	 * no state with the original.
	 */
	@Override
	public NLCompileConfiguration clone() {
		return new NLCompileConfiguration(this);
	}
}
