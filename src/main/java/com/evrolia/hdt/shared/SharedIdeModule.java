package com.evrolia.hdt.shared;

import com.evrolia.hdt.shared.librarymapping.ILibraryMapper;

import org.eclipse.xtext.resource.IResourceServiceProvider;
import org.eclipse.xtext.service.AbstractGenericModule;

/**
 * Use this class to register components to be used within the IDE.
 */
@SuppressWarnings("all")
public class SharedIdeModule extends AbstractGenericModule {
  public Class<? extends ILibraryMapper> bindILibraryMapper() {
    return IdeLibraryMapper.class;
  }
  
  public Class<? extends IResourceServiceProvider> bindResourceServiceProvider() {
    return IdeResourceServiceProvider.class;
  }
}
