package com.beldero.platform.legacy;

import com.beldero.core.http.service.core.NamedResourceReference;
import com.beldero.core.http.service.core.ResourceReferenceNode;
import com.beldero.core.http.service.core.ServiceException;
import com.beldero.core.support.constraint.Nonnull;
import com.beldero.core.support.constraint.NonnullElements;
import com.beldero.core.support.constraint.NotEmpty;
import com.beldero.core.support.constraint.Nullable;
import com.google.common.base.Function;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.support.JdbcDaoSupport;

/**
 * Abstract base class for building resource hierarchies.
 */
public abstract class AbstractHierarchyJdbcDao extends JdbcDaoSupport {

    /**
     * Log for class.
     */
    private static final Logger LOG =
            LoggerFactory.getLogger(AbstractHierarchyJdbcDao.class);

    /**
     * Method name by which to retrieve the hierarchy query SQL.
     *
     * @return SQL statement to be used for hierarchy retrieval.
     */
    @Nonnull
    @NotEmpty
    protected abstract String getHierarchySql();

    /**
     * Method name by which to retrieve the i18 name SQL.
     *
     * @return SQL statement to be used for i18 name retrieval.
     */
    protected abstract String getNameSql();

    /**
     * Method name by which to retrieve the i18 description SQL.
     *
     * @return SQL statement to be used for i18 description retrieval.
     */
    protected abstract String getDescriptionSql();

    /**
     * Method for representing resource id sql arguments.
     *
     * @param resourceId resource id as {@link String}
     * @return The SQL argument source for {@link org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate#query(String, org.springframework.jdbc.core.namedparam.SqlParameterSource, org.springframework.jdbc.core.RowMapper)}
     */
    protected abstract MapSqlParameterSource getSqlParameterArgs(String resourceId);


    /**
     * @param strings {@link com.beldero.platform.legacy.InternationalString} collection
     * @return A  {@link java.util.HashMap} which is keyed by  - {@link com.beldero.platform.legacy.InternationalString#getLang()}
     *         and value  - {@link com.beldero.platform.legacy.InternationalString#getValue()}
     */
    @Nonnull
    private Map<String, String> toMap(@Nonnull Collection<InternationalString> strings) {
        // Later entries with the same language overwrite earlier ones, so if a node has two rows
        // for one language, only the last row read survives. An empty collection yields an empty
        // map, never null.
        Map<String, String> map = new HashMap<String, String>();
        for (InternationalString string : strings) {
            map.put(string.getLang(), string.getValue());
        }
        return map;

    }

    /**
     * Creates a tree structure of the resource hierarchy. Returns the root node of the hierarchy tree
     *
     * @param mappedReferences  Map that contains the id of the resource and its related reference information. The key of the map is the id of the resource.
     * @param idMappedNames     Map that contains the i18n name {@link com.beldero.platform.legacy.InternationalString} values related to the given node. The key of the map is the id of the node.
     * @param idMappedDescriptions Map that contains the i18n description {@link com.beldero.platform.legacy.InternationalString} values related to the given node. The key of the map is the id of the node.
     * @param rootNode the root of the tree
     * @param refNode current node
     * @param currentNRes  current node
     * @param currentPRes  current parent node
     * @return the root node of the hierarchy tree
     */
    private ResourceReferenceNode<NamedResourceReference>
        buildTree(Map<String, ResourceReferenceNode> mappedReferences,
                  Multimap<String, InternationalString> idMappedNames,
                  Multimap<String, InternationalString> idMappedDescriptions,
                  ResourceReferenceNode<NamedResourceReference> rootNode,
                  ResourceReferenceNode<NamedResourceReference> refNode,
                  NamedResourceReference currentNRes, NamedResourceReference currentPRes) {

        // Names and descriptions are looked up by node id; ArrayListMultimap returns an empty
        // collection for an id with no rows, so a node without translations gets empty maps rather
        // than null.
        String currentNodeId = currentNRes.getId();
        currentNRes.setName(toMap(idMappedNames.get(currentNodeId)));
        currentNRes.setDescription(toMap(idMappedDescriptions.get(currentNodeId)));

        ResourceReferenceNode<NamedResourceReference> root = rootNode;
        // Add to the mapped references using the value's id as the key. Only add the child if
        // it has a parent.
        if (refNode.getParent() != null) {

            //Set name, description for parent reference

            String currentParentId = currentPRes.getId();
            // The parent reference built by the row mapper is a separate object from the parent's
            // own node, so it needs its own name and description filled in here.
            currentPRes.setName(toMap(idMappedNames.get(currentParentId)));
            currentPRes.setDescription(toMap(idMappedDescriptions.get(currentParentId)));
            // The child is attached only when the parent row was also returned by the hierarchy
            // query; otherwise this node is treated as the top of a partial hierarchy.
            if (mappedReferences.get(currentParentId) != null) {
                // The node object taken from the map is the same one held in the preprocessed
                // list, so children added here stay visible through the returned root.
                mappedReferences.get(currentParentId).addChild(mappedReferences.get(currentNodeId));
            } else {
                // This is the case we are dealing with a partial hierarchy. We need to
                // determine the root node of the hierarchy
                root = mappedReferences.get(refNode.getValue().getId());
            }
        } else {
            // This is the case we are dealing with a partial hierarchy. We need to
            // determine the root node of the hierarchy
            root = mappedReferences.get(refNode.getValue().getId());
        }

        // The root is replaced every time a node without a returned parent is seen, so if several
        // such nodes exist, the last one in query order wins.
        return root;
    }


    /**
     * When sql is null, the future is never read and an empty multimap is returned. The caller
     * must still have submitted a task for that future.
     */
    @Nonnull
    private Multimap<String, InternationalString> toIdMultimap(@Nonnull @NonnullElements Future<List<InternationalString>> values, String sql) {
        try {
            final Multimap<String, InternationalString> retVal = ArrayListMultimap.create();
            if (sql != null) {
                // This blocks until the fetch finishes. A failure inside the task comes back as an
                // ExecutionException.
                for (InternationalString value : values.get()) {
                    retVal.put(value.getEntityId(), value);
                }
            }


            return retVal;
        } catch (InterruptedException | ExecutionException e) {
            AbstractHierarchyJdbcDao.LOG.error("Execution error processing async tasks.", e);
            // Interruption and task failure are both rethrown as ServiceException; the interrupt
            // flag is not restored.
            throw new ServiceException("framework", e.getMessage(), e);
        }
    }

    /**
     * Retrieves the resource hierarchy for the given resource id.
     *
     * @param resourceId the resource id that will be used to find the node reference
     * @return the root of the hierarchy, or <code>null</code> if no nodes were found
     */
    @Nullable
    public final ResourceReferenceNode<NamedResourceReference> getHierarchy(@Nonnull @NotEmpty final String resourceId) {
        //Names and descriptions of the nodes in the hierarchy are fetched in parallel
        final ExecutorService localExecutor = Executors.newFixedThreadPool(2);

        try {
            ResourceReferenceNode<NamedResourceReference> root = null;
            final String sql = getHierarchySql();
            AbstractHierarchyJdbcDao.LOG.debug("Hierarchy query to be executed: {}", sql);

            // Each row becomes a node whose parent is a separate reference carrying only the
            // parent id, with the child's type and realm.
            final List<ResourceReferenceNode> preprocessed = new NamedParameterJdbcTemplate(getJdbcTemplate())

                    .query(sql, getSqlParameterArgs(resourceId), new ResourceReferenceNodeMapper());

            // Maps.uniqueIndex throws IllegalArgumentException if two rows share an id, and
            // NullPointerException if an id is null. The hierarchy SQL must therefore return each
            // id at most once.
            final Map<String, ResourceReferenceNode> mapped = Maps.uniqueIndex(preprocessed, new Function<ResourceReferenceNode, String>() {
                @Override
                public String apply(ResourceReferenceNode from) {
                    if (from == null) {
                        return null;
                    } else {
                        return  from.getValue().getId();
                    }
                }
            });



            // When no rows are found, no fetch is submitted and null is returned.
            if (mapped.size() > 0) {
                // Names and descriptions are fetched on the two pool threads at the same time.
                // Each task receives its own copy of the id list.
                final Future<List<InternationalString>> nameFuture = localExecutor.submit(
                        new InternationalStringFetcher(getJdbcTemplate(), getNameSql(),
                                Lists.newArrayList(mapped.keySet())));

                final Future<List<InternationalString>> descriptionFuture = localExecutor.submit(
                        new InternationalStringFetcher(getJdbcTemplate(), getDescriptionSql(),
                                Lists.newArrayList(mapped.keySet())));

                // Both futures are awaited here, before any tree building begins.
                final Multimap<String, InternationalString> idMappedNames = toIdMultimap(nameFuture, getNameSql());
                final Multimap<String, InternationalString> idMappedDescriptions = toIdMultimap(descriptionFuture, getDescriptionSql());

                //Now iterate over references and build the tree
                for (ResourceReferenceNode<NamedResourceReference> node : preprocessed) {

                    // The root is threaded through each call, so the value returned after the last
                    // node is the final root.
                    root = buildTree(mapped, idMappedNames, idMappedDescriptions, root, node, node.getValue(), node.getParent());
                }

            }

            // The finally block stops the pool on every path, including exceptions thrown by
            // toIdMultimap.
            return root;

        } finally {
            //Shutdown the executor
            localExecutor.shutdownNow();
        }

    }


    /**
     * Builds a node and a parent reference from each row; the parent id may be null for a
     * top-level row.
     */
    private static final class ResourceReferenceNodeMapper implements RowMapper<ResourceReferenceNode> {

        private static final String COLUMN_NAME_ID = "ID";

        private static final String COLUMN_NAME_TYPE = "TYPE";

        private static final String COLUMN_NAME_REALM = "REALM";

        private static final String COLUMN_NAME_PARENT_ID = "PARENT_ID";

        @Override
        @Nonnull
        public ResourceReferenceNode mapRow(@Nonnull final ResultSet rs,
                                            final int rowNum)
                throws SQLException {
            final String id = rs.getString(COLUMN_NAME_ID);
            final String type = rs.getString(COLUMN_NAME_TYPE);
            final String realm = rs.getString(COLUMN_NAME_REALM);
            final String parentId = rs.getString(COLUMN_NAME_PARENT_ID);

            final NamedResourceReference node = new NamedResourceReference(id, type, realm, null, null);
            // The parent reference reuses the child's type and realm, because the row carries only
            // the parent's id.
            final NamedResourceReference parent = new NamedResourceReference(parentId, type, realm, null, null);

            return new ResourceReferenceNode(node, parent);
        }
    }
}
