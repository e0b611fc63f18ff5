/*
 * Each new model is rebuilt into items and cleared of edit state. The full list is then stored, so
 * later search changes can refilter it without fetching again. The adapter and its sticky header
 * decoration are replaced together on every refilter. The toolbar SearchView, once the menu
 * exists, sends each text change into setSearchQuery, which code may also call directly.
 */
package pl.edu.velvaro.mobilny.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.adapters.GenericListAdapter
import app.base.adapters.GenericListItem
import app.base.adapters.GenericListItemContent
import app.base.adapters.GenericListItemSection
import app.base.adapters.GenericListNoItems
import app.cache.LocaleConfig
import app.viewmodel.Timestamped
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import kotlin.reflect.KClass
import pl.edu.pw.mobilny.R

/*
Fragmento de lista baseado em ViewModel de dados de API do USOS.
Os itens da lista são construídos do modelo (buildItems), filtrados pela pesquisa da toolbar e
apresentados pelo adapter de createAdapter.
*/
abstract class UsosListFragment<M : Timestamped, VM : UsosViewModel<M>>(klass: KClass<VM>) :
    UsosFragment<M, VM>(klass) {

    // as views da lista padrão (uma RecyclerView criada em código)
    class ListBinding(val root: View, val recyclerView: RecyclerView)

    /**
     * This is lateinit, so reading it before createContentView assigns it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ListBinding

    // texto mostrado quando a lista (filtrada) não tem itens
    @get:StringRes
    abstract val emptyMessageRes: Int

    // dica do campo de pesquisa; 0 significa sem dica
    @get:StringRes
    open val searchHintRes: Int = 0

    // listas podem ser filtradas pela pesquisa da toolbar
    override val isSearchVisible: Boolean = true

    /**
     * It is assigned only when the menu has an action_search item, and setSearchQuery checks
     * isInitialized before touching it.
     */
    lateinit var searchView: SearchView

    // texto de pesquisa atual
    var searchText = ""

    /**
     * Kept so that the next replaceElements can remove the old decoration; it is null when the
     * adapter has no sticky headers.
     */
    var itemDecoration: StickyRecyclerHeadersDecoration? = null

    // todos os itens do último modelo, antes do filtro
    private var allElements = listOf<GenericListItem>()

    // item mostrado quando a lista não tem itens (criado no primeiro uso, com o contexto já ligado)
    val emptyItem: Lazy<GenericListItem> = lazy { GenericListNoItems(getString(emptyMessageRes)) }

    abstract fun buildItems(model: M): List<GenericListItem>

    /**
     * The default adapter gets an array of the elements and this fragment's onListItemClick as its
     * click handler.
     */
    open fun createAdapter(elements: List<GenericListItem>): RecyclerView.Adapter<*> =
        GenericListAdapter(elements.toTypedArray(), ::onListItemClick)

    // clique num item cujo adapter passa os argumentos do item
    open suspend fun onListItemClick(arguments: Bundle) {}

    open fun getRecyclerView(): RecyclerView = binding.recyclerView

    // cria a view da lista; subclasses com layout próprio também sobrescrevem getRecyclerView
    open fun createContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // The RecyclerView is the whole content, so it serves as both the root and the list.
        binding = ListBinding(recyclerView, recyclerView)
        return binding.root
    }

    override fun createMainView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        createContentView(inflater, container, savedInstanceState)

    // limpa estados de edição (itens abertos) antes de mostrar uma nova lista
    open fun clearEditableFlags(elements: MutableList<GenericListItem>) {}

    override fun renderModel(model: M) {
        val elements = buildItems(model).toMutableList()
        clearEditableFlags(elements)
        // Stored before filtering, so later query changes refilter this model without rebuilding
        // the items.
        allElements = elements
        showFilteredElements()
    }

    /**
     * The query and the fields are lowercased with the app locale, so matching ignores case; a
     * section header is kept only in front of its first matching content item, and other items
     * are always kept.
     */
    open fun filterElements(query: String, elements: List<GenericListItem>): List<GenericListItem> {
        // A blank query, even one made only of spaces, returns the input unchanged, so headers
        // with no items stay.
        if (query.isBlank()) return elements
        val locale = LocaleConfig.currentLocale()
        val lowercaseQuery = query.lowercase(locale)

        // Holds the last header that has not been emitted yet; it is added just before the first
        // match under it and then cleared, so each header appears once and headers without matches
        // are dropped. For example, [A, x, y, B, z] with only y matching gives [A, y].
        var currentSection: GenericListItemSection? = null
        val filteredElements = mutableListOf<GenericListItem>()
        for (element in elements) {
            when (element) {
                is GenericListItemSection -> currentSection = element
                is GenericListItemContent -> {
                    val matches = element.title.lowercase(locale).contains(lowercaseQuery) ||
                        element.description.lowercase(locale).contains(lowercaseQuery) ||
                        element.keywords.any { keyword -> keyword.lowercase(locale).contains(lowercaseQuery) }
                    if (matches) {
                        currentSection?.let { filteredElements += it }
                        currentSection = null
                        filteredElements += element
                    }
                }
                else -> filteredElements += element
            }
        }
        return filteredElements
    }

    // mostra os itens na lista; uma lista vazia mostra a mensagem emptyMessageRes
    open fun replaceElements(elements: List<GenericListItem>) {
        val recyclerView = getRecyclerView()
        // Removing the old decoration first keeps each refilter from stacking another header
        // decoration on the list.
        itemDecoration?.let { recyclerView.removeItemDecoration(it) }

        val adapter = createAdapter(elements)
        recyclerView.adapter = adapter

        // Only adapters that implement StickyRecyclerHeadersAdapter get a decoration; for other
        // adapters itemDecoration becomes null, so the next call removes nothing.
        itemDecoration = (adapter as? StickyRecyclerHeadersAdapter<*>)
            ?.let { StickyRecyclerHeadersDecoration(it) }
            ?.also { recyclerView.addItemDecoration(it) }
    }

    private fun showFilteredElements() {
        val filtered = filterElements(searchText, allElements)
        // The placeholder replaces an empty result only when emptyMessageRes is nonzero; with 0,
        // an empty adapter is set. An empty model and a query that matches nothing both lead here.
        replaceElements(
            if (filtered.isEmpty() && emptyMessageRes != 0) listOf(emptyItem.value)
            else filtered
        )
    }

    // define o texto de pesquisa e filtra a lista já carregada
    fun setSearchQuery(query: String) {
        searchText = query
        // Skipping equal text stops an echo: setQuery fires onQueryTextChange, which calls back
        // here with the same text and then finds nothing to change.
        if (::searchView.isInitialized && searchView.query.toString() != query) {
            searchView.setQuery(query, false)
        }
        // Before any model is rendered there is nothing to filter, and the stored text is applied
        // by the next renderModel.
        if (allElements.isNotEmpty()) showFilteredElements()
    }

    // mostra o indicador de carregamento até os próximos dados ou erro
    fun showLoadingIndicator() {
        isRefreshing = true
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // For screens whose menu lacks action_search, this returns early and searchView stays
        // uninitialized.
        val searchItem = menu.findItem(R.id.action_search) ?: return
        searchView = searchItem.actionView as SearchView
        searchView.maxWidth = Integer.MAX_VALUE
        // A searchHintRes of 0 yields an empty hint instead of calling getString with an invalid
        // id.
        searchView.queryHint = searchHintRes.takeIf { it != 0 }?.let { getString(it) }.orEmpty()

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String) = false

            override fun onQueryTextChange(newText: String): Boolean {
                setSearchQuery(newText)
                return true
            }
        })
    }
}
